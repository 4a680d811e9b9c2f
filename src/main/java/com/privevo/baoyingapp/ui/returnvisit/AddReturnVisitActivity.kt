/*
 * Screen for recording a return visit to the member whose mobile arrives in the intent. The screen
 * loads the list of visit forms, offers them in a popup anchored to the qmui_rl row, checks the
 * input, then submits the record and closes on success. The adapter is set only after the
 * form-list request succeeds, and returnType is set only by a popup selection. Save reads both
 * values.
 */
package com.privevo.baoyingapp.ui.returnvisit

import android.os.Bundle
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.utils.setRoundButton
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.returnvisit.adapter.PopuAdapter
import com.privevo.baoyingapp.ui.returnvisit.viewmodel.ReturnVisitViewModel

class AddReturnVisitActivity:NewBaseActivity<ReturnVisitViewModel>() {
    private var memberMobile:String = ""
    private var mGlobalAction: QMUIPopup? = null
    private var adapter:PopuAdapter? = null
    /**
     * Holds the chosen item's value, not its label. It stays empty until a popup selection is
     * made, so the save check rejects any attempt before a choice.
     */
    private var returnType = ""

    override fun layoutId(): Int {
        return R.layout.activity_add_return_visit
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("添加回访")

        // A missing extra becomes an empty string, and that string is sent as memberMobile without
        // further checks.
        memberMobile = intent.getStringExtra("memberMobile")?:""

        findViewById<QMUILinearLayout>(R.id.qmuill1)?.setRadiusAndShadow(
            20, 3, 0.5F
        )
        findViewById<QMUILinearLayout>(R.id.qmuill1)?.setShadowColor(ContextCompat.getColor(this,R.color.color_BBD1EC))
        findViewById<QMUIRelativeLayout>(R.id.qmui_rl)?.setRadiusAndShadow(
            20, 3, 0.5F
        )
        findViewById<QMUIRelativeLayout>(R.id.qmui_rl)?.setShadowColor(ContextCompat.getColor(this,R.color.color_BBD1EC))
        val tvSave = findViewById<TextView>(R.id.tvSave)
        tvSave.setRoundButton(this@AddReturnVisitActivity)
    }

    override fun initData() {
        getPreparationList()
    }

    override fun setListener() {
        super.setListener()
        // The visit form is checked before the content. The content is trimmed, so input made only
        // of whitespace counts as empty.
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            var contentEt = findViewById<EditText>(R.id.etInputContent)
            val contentStr = contentEt.text.toString().trim()
            if(returnType.isEmpty()){
                ToastUtils.showShort(this@AddReturnVisitActivity,"请选择回访方式")
                return@setOnClickListener
            }
            if(contentStr.isEmpty()){
                ToastUtils.showShort(this@AddReturnVisitActivity,"请输入回访内容")
                return@setOnClickListener
            }
            addReturnVisitRecord(returnType,contentStr)
        }
        findViewById<QMUIRelativeLayout>(R.id.qmui_rl).setOnClickListener {
            showTypeSelect()
        }

    }

    /**
     * Requests the dictionary with type access_form_api. Success replaces the adapter with its
     * dictList. Failure shows the server message and leaves the adapter as it was, which is null
     * on first load.
     */
    private fun getPreparationList(){
        val map = mapOf<String,String>(
            "type" to "access_form_api"
        )

        viewModel.getPreparationList(map).observe(this, Observer {
            if(it.isSuccess()){
                adapter = PopuAdapter(this@AddReturnVisitActivity, it.data.dictList)
            }else{
                ToastUtils.showShort(this,it.msg)
            }
        })
    }

    private fun showTypeSelect(  ){

        // A new popup is built on every tap. Its width matches the row, its height is 300dp, and
        // it prefers to open below the row.
        mGlobalAction = QMUIPopups.listPopup(this,
            findViewById<QMUIRelativeLayout>(R.id.qmui_rl).width, QMUIDisplayHelper.dp2px(this, 300),
            adapter, AdapterView.OnItemClickListener { parent, view, position, id ->
                findViewById<TextView>(R.id.tvReturnVistStyle).text = adapter?.data?.get(position)?.label?:""
                // The label is displayed while the value is kept for the request, so both come
                // from the same position in the adapter's data.
                returnType = adapter?.data?.get(position)?.value?:""
                // By the time an item is clicked, mGlobalAction already holds this popup, because
                // the assignment finishes when show returns.
                mGlobalAction?.dismiss()
            })
            .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
            .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
            .shadow(true)
            .edgeProtection(QMUIDisplayHelper.dp2px(this, 10))
            .offsetYIfTop(QMUIDisplayHelper.dp2px(this, 5))
            .skinManager(QMUISkinManager.defaultInstance(this))
            .show(findViewById<QMUIRelativeLayout>(R.id.qmui_rl))
    }

    /**
     * The returnType parameter shadows the field. The click handler passes the field's current
     * value.
     */
    private fun addReturnVisitRecord(returnType:String,accessContent: String){
        val map = mapOf<String,String>(
            "userId" to "${UserConfig.singleton?.userId()}",
            "memberMobile" to memberMobile,
            "accessForm" to returnType,
            "accessContent" to accessContent
        )
        // Only a successful response closes the screen. A failure shows the message and keeps the
        // typed content so the user can retry.
        viewModel.addReturnVisitRecord(map).observe(this, Observer {
            if(it.isSuccess()){
                ToastUtils.showShort(this,"保存成功")
                finish()
            }else{
                ToastUtils.showShort(this,it.msg)
            }
        })
    }
}
