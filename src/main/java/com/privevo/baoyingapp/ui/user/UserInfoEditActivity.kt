/*
 * Lets the user edit three contact and device values while showing a staff number and an ID that
 * cannot be edited. initData underlines the two example links, fills the HTML explanation texts
 * and asks the view model for the current values, which then fill the fields. Confirm checks that
 * the three inputs are either all filled or all empty, shows a confirmation dialog, and only then
 * submits through the view model. On success the screen closes. Both requests take the user ID
 * from the UserConfig singleton, which must already be set.
 */
package com.privevo.baoyingapp.ui.user

import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import androidx.lifecycle.Observer
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.dialog.CommonDialog
import com.privevo.baoyingapp.app.dialog.ImageDialog
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.user.entity.UserInfoBean
import com.privevo.baoyingapp.ui.user.entity.UserInfoEditBean
import com.privevo.baoyingapp.ui.user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_user_info_edit.*

class UserInfoEditActivity : NewBaseActivity<UserViewModel>() {

    override fun layoutId() = R.layout.activity_user_info_edit

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("修改信息")
    }

    override fun initData() {
        // Assigning flags replaces every existing paint flag with underline alone, so
        // anti-aliasing has to be switched back on on the next line.
        tv_check_wgj_wechat_example.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }

        tv_check_device_id_example.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }


        setHint()
        getUserInfo()
    }

    override fun setListener() {
        super.setListener()
        // Each example link opens a dialog showing a sample image of where to find that value.
        tv_check_wgj_wechat_example.setOnClickListener {
            ImageDialog.start(this@UserInfoEditActivity, R.mipmap.image_example_wechat_number)
        }

        tv_check_device_id_example.setOnClickListener {
            ImageDialog.start(this@UserInfoEditActivity, R.mipmap.image_example_device_id)
        }

        tv_confirm.setOnClickListener {
            val wgjPhone = et_wgj_phone.text.toString().trim()
            val wgjWechat = et_wgj_wechat.text.toString().trim()
            val deviceId = et_device_id.text.toString().trim()
            // Either all fields are cleared or all are filled; otherwise ask for the missing one
            if (wgjPhone.isEmpty() && wgjWechat.isEmpty() && deviceId.isEmpty()) {
                // An all-empty submission still goes through the dialog and is sent as three empty
                // strings.
                showHintDialog(wgjPhone, wgjWechat, deviceId)
            } else if (wgjPhone.isNotEmpty() && wgjWechat.isNotEmpty() && deviceId.isNotEmpty()) {
                showHintDialog(wgjPhone, wgjWechat, deviceId)
            } else {
                // Only the first missing field is reported, in the order phone, WeChat, device
                // code. For example, with the phone filled and the other two empty, the toast asks
                // for WeChat and no request is made.
                if (wgjPhone.isEmpty()) {
                    ToastUtils.showShort(this@UserInfoEditActivity, "请输入手机号")
                    return@setOnClickListener
                }
                if (wgjWechat.isEmpty()) {
                    ToastUtils.showShort(this@UserInfoEditActivity, "请输入微信号")
                    return@setOnClickListener
                }
                if (deviceId.isEmpty()) {
                    ToastUtils.showShort(this@UserInfoEditActivity, "请输入设备码")
                    return@setOnClickListener
                }
            }
        }
    }


    private fun setHint() {
        // Html.fromHtml renders the markup inside the string resources instead of showing the tags
        // as literal text.
        tv_wgj_phone_explain.text = Html.fromHtml(getString(R.string.wgj_phone_explain))
        tv_wgj_wechat_explain.text = Html.fromHtml(getString(R.string.wgj_wechat_explain))
        tv_device_id_explain.text = Html.fromHtml(getString(R.string.device_id_explain))
        tv_staff_id_explain.text = Html.fromHtml(getString(R.string.staff_id_explain))
        tv_wgj_id_explain.text = Html.fromHtml(getString(R.string.wgj_id_explain))
    }

    private fun getUserInfo() {
        // The !! throws a NullPointerException if the singleton or its user ID is null. The
        // LiveData is observed with this activity as lifecycle owner, so updates stop once it is
        // destroyed.
        viewModel.getUserInfo(UserInfoBean(UserConfig.getSingleton()?.userId()!!)).observe(this,
            Observer {
                // The catch logs any error raised while reading the response, such as missing
                // data, instead of crashing the screen.
                try {
                    if (it.isSuccess()) {
                        et_wgj_phone.setText(it.data.wgjMobile)
                        et_wgj_wechat.setText(it.data.wgjWxId)
                        et_device_id.setText(it.data.wgjImei)

                        tv_staff_id.text = it.data.userNo
                        tv_wgj_id.text = it.data.wgjId
                    } else {
                        // A failed response with a null msg shows no toast.
                        it.msg?.let {
                            ToastUtils.showShort(this@UserInfoEditActivity, it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }


    private fun showHintDialog(wgjPhone: String, wgjWechat: String, deviceId: String) {
        // The submission runs only inside the lambda passed for the confirm action, so nothing is
        // sent until the user agrees.
        CommonDialog.start(this,
            "修改后可能导致数据不准确，请谨慎！",
            "确定",
            "取消",
            {
                userInfoEdit(wgjPhone, wgjWechat, deviceId)
            })
    }

    private fun userInfoEdit(wgjPhone: String, wgjWechat: String, deviceId: String) {
        viewModel.userInfoEdit(UserInfoEditBean(
            UserConfig.getSingleton()?.userId()!!,
            wgjPhone,
            wgjWechat,
            deviceId)).observe(this,
            Observer {
                try {
                    if (it.isSuccess()) {
                        ToastUtils.showShort(this@UserInfoEditActivity, "信息修改成功")
                        // The activity closes only after a successful save. On failure it stays
                        // open with the inputs kept so the user can retry.
                        finish()
                    } else {
                        it.msg?.let {
                            ToastUtils.showShort(this@UserInfoEditActivity, it)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }

}
