/*
 * Shows a member-edit form filled in from a PushEntity passed in the launching intent, then sends
 * the edited fields as a JSON body through the view model's memberBind call. initData reads the
 * extra, fills each EditText whose customer field is non-null, and wires the commit button to
 * submit with that customer's faceId. On a SUCCESS code the screen shows a toast, posts a
 * LocalEvent carrying the push's textId on EventBus and finishes; any other code shows the
 * returned message and leaves the form open.
 */
package com.privevo.baoyingapp.ui.member

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.service.aliyun_push.entity.PushEntity
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.home.viewmodel.HomeViewModel

import kotlinx.android.synthetic.main.activity_modify_member_info.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

class ModifyMemberInfoActivity : NewBaseActivity<HomeViewModel>() {

    /**
     * Set in initData from the "pushData" extra and read again in submit for textId, so a missing
     * extra means no event is posted after a save.
     */
    var pushData : PushEntity?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun layoutId(): Int {
        return R.layout.activity_modify_member_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("修改会员信息")
    }

    override fun initData() {
        // The cast assumes the extra is a PushEntity; when the extra is absent, pushData stays
        // null and every later step sees a null customer.
        intent.getSerializableExtra("pushData")?.let { pushData = it as PushEntity }
        // A null json, a null or empty objects list yields a null customer.
        val customer = pushData?.json?.objects?.firstOrNull()?.customer

        // A null field leaves its EditText with whatever text the layout gives it.
        customer?.let {
            it.userName?.let {
                findViewById<EditText>(R.id.etName).setText(it)
            }

            it.userMobile?.let {
                findViewById<EditText>(R.id.etPhone).setText(it)
            }

            it.purchaseAmount?.let {
                findViewById<EditText>(R.id.etConsumeTotal).setText(it)
            }

            it.userLevel?.let {
                findViewById<EditText>(R.id.etMemberLevel).setText(it)
            }

            it.lastPurchaseStore?.let {
                findViewById<EditText>(R.id.etBuyStore).setText(it)
            }

            it.lastPurchaseCommodity?.let {
                findViewById<EditText>(R.id.etBuyGoods).setText(it)
            }
        }

        findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            // customer is captured when initData runs, so the faceId sent is the one read at that
            // moment.
            submit(customer?.faceId)
        }
    }

    fun submit(faceId: String?){
        // Every key is always sent: fields the form has no input for, and a null faceId, go as
        // empty strings. Input is trimmed, so " Li " is sent as "Li".
        val map = mapOf(
            "faceId" to (faceId ?: ""),
            "userId" to "",
            "userMobile" to etPhone.text.trim().toString(),
            "userName" to etName.text.trim().toString(),
            "userCode" to "",
            "purchaseAmount" to etConsumeTotal.text.trim().toString(),
            "lastPurchaseTime" to "",
            "lastPurchaseCommodity" to etBuyGoods.text.trim().toString(),
            "lastPurchaseStore" to etBuyStore.text.trim().toString(),
            "userLevel" to etMemberLevel.text.trim().toString()
        )
        // Each tap sends a new request and registers a new observer tied to this activity's
        // lifecycle.
        viewModel.memberBind(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(map))).observe(this, Observer{
            if (it.code == "SUCCESS"){
                ToastUtils.showShort(this, "修改成功")
                // Posted only when both pushData and its textId are non-null, and always before
                // finish.
                pushData?.textId?.let { textId -> EventBus.getDefault().post(LocalEvent("receiceWindow",textId)) }
                finish()
            }else{
                ToastUtils.showShort(this,it.message)
            }
        })
    }
}
