/*
 * Lets the signed-in user set a new password. The confirm button checks the two entries on the
 * device, then sends the stored userId and the new password through UserViewModel and observes the
 * result. On success it saves the new password under two DataSaveManager keys and closes the
 * screen. On failure it shows the server message, if there is one.
 */
package com.privevo.baoyingapp.ui.user

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.manager.DataSaveManager
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.user.entity.ChangePasswordBean
import com.privevo.baoyingapp.ui.user.viewmodel.UserViewModel

class ChangePasswordActivity : NewBaseActivity<UserViewModel>() {
    override fun layoutId(): Int {
        return R.layout.activity_change_password
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("修改密码")
    }

    override fun setListener() {
        super.setListener()
        // The checks run in order and stop at the first failure with a toast. For example, an
        // empty new password is reported before any mismatch, and two matching entries of 123456
        // are rejected only after the match check.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val strNewPassword = findViewById<EditText>(R.id.edt_password).text.toString()
            val strConfirmPassword = findViewById<EditText>(R.id.edt_password_again).text.toString()
            if (strNewPassword.isEmpty()) {
                ToastUtils.showShort(this, "请输入新密码")
                return@setOnClickListener
            }
            if (strConfirmPassword.isEmpty()) {
                ToastUtils.showShort(this, "请输入确认密码")
                return@setOnClickListener
            }
            if (strNewPassword != strConfirmPassword) {
                ToastUtils.showShort(this, "两次输入的密码不相同")
                return@setOnClickListener
            }
            if (strNewPassword == "123456") {
                ToastUtils.showShort(this, "您的密码过于简单,请重新设置")
                return@setOnClickListener
            }
            changePassword(strNewPassword)
        }
    }


    private fun changePassword(newPassword: String) {
        // Throws NullPointerException before any request when UserConfig has no singleton or
        // userId() is null, so this screen needs a stored user.
        getViewModel<UserViewModel>().changePassword(
            ChangePasswordBean(
                UserConfig.getSingleton()?.userId() ?: throw NullPointerException(),
                newPassword
            )
        ).observe(
            this,
            androidx.lifecycle.Observer<BaseResult<Any>> {
                // Exceptions raised while handling the result are caught and only printed, so the
                // screen stays open and no password is saved past the point of failure.
                try {
                    if (it.isSuccess) {
                        ToastUtils.showShort(this, "密码修改成功")
                        DataSaveManager.saveString("user_password", newPassword)
                        // The pwd-plus-loginName key is the one LoginActivity reads to fill in the
                        // password, so this keeps that saved value in step with the new password.
                        DataSaveManager.saveString("pwd" + UserConfig.getSingleton()?.accountBean?.loginName, newPassword)
                        finish()
                    } else {
                        if (it != null) {
                            if (it.msg != null) {
                                ToastUtils.showShort(this, it.msg)
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }


    override fun initData() {


    }


}
