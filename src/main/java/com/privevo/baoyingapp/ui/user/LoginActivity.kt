/*
 * Signs a user in with a name and password and sends them to the main screen. The confirm button
 * checks that both trimmed fields are non-empty, then login() posts the credentials and observes
 * the result. On success it stores the account in UserConfig and saves a logged-in flag and the
 * password. It then calls isShowGuide(), which starts the main activity with the returned
 * cameraTag only when isSuccess1 is true. A text watcher on the name field fills the password
 * field from the value saved under "pwd" plus that name.
 */
package com.privevo.baoyingapp.ui.user

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.Constant
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.manager.DataSaveManager
import com.privevo.baoyingapp.app.utils.PackageUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.shopselect.entity.ShowGuideEntity
import com.privevo.baoyingapp.ui.user.entity.GuideBean
import com.privevo.baoyingapp.ui.user.entity.LoginBean
import com.privevo.baoyingapp.ui.user.entity.LoginEntity
import com.privevo.baoyingapp.ui.user.viewmodel.UserViewModel

class LoginActivity : NewBaseActivity<UserViewModel>() {

    override fun layoutId(): Int {
        return R.layout.activity_login_password
    }

    override fun initData() {
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val userName = findViewById<EditText>(R.id.et_name).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString().trim()
            if (userName.isEmpty()) {
                ToastUtils.showShort(this, "请输入用户名")
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                ToastUtils.showShort(this, "请输入密码")
                return@setOnClickListener
            }
            login(userName, password)
        }

        // Runs after every change to the name field. Typing a name that was saved at an earlier
        // login fills in its password, and any other name clears the password field.
        findViewById<EditText>(R.id.et_name).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                var password = DataSaveManager.getString("pwd" + findViewById<EditText>(R.id.et_name).text.toString())
                if (!password.isNullOrEmpty()) {
                    findViewById<EditText>(R.id.et_password).setText(password)
                } else {
                    findViewById<EditText>(R.id.et_password).setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    private fun login(userName: String, password: String) {
        // Builds a new UserViewModel instance here, while isShowGuide() gets its view model
        // through getViewModel.
        UserViewModel().login(LoginBean(userName, password)).observe(
            this,
            androidx.lifecycle.Observer<BaseResult<LoginEntity>> {
                if (it.isSuccess) {
                    // Accounts whose column9 contains this marker get a toast and are turned away
                    // before anything is stored in UserConfig or DataSaveManager.
                    if (it.data.user.column9.contains("酒乐淘")) {
                        ToastUtils.showShort(this, "暂不支持酒乐淘用户登录")
                        return@Observer
                    }
                    UserConfig.getSingleton()?.accountBean = it.data.user
                    // The key joins KEY_VERSION_LOGOUT, the userId and the app version code with
                    // underscores. For user 42 on version code 7 it is <KEY_VERSION_LOGOUT>_42_7,
                    // so the flag is kept per user and per version.
                    val key =
                        Constant.KEY_VERSION_LOGOUT + "_" + UserConfig.getSingleton()
                            ?.userId().toString() + "_" + PackageUtils.getVersionCode(
                            this
                        ).toString()
                    //设置 未退出
                    DataSaveManager.saveBoolean(key, true);
                    // Saved under pwd plus the trimmed user name. This is the key the name-field
                    // watcher reads to fill in the password.
                    DataSaveManager.saveString(
                        "pwd" + userName,
                        password
                    )
                    // Moving to the main screen is left to the guide request. If its result is not
                    // isSuccess1, the user stays on this screen with the account already stored.
                    isShowGuide()
                    DataSaveManager.saveString(
                        "user_password",
                        password
                    )
                    DataSaveManager.saveBoolean(
                        "isLogin",
                        true
                    )
                } else {
                    // On a failed login nothing is saved, and the server message is shown as is.
                    ToastUtils.showShort(this, it.msg)
                }
            })
    }

    private fun isShowGuide() {
        // The userId is sent as a string. When no user is stored, toString() on the null result
        // gives the text "null".
        getViewModel<UserViewModel>().isShowGuide(GuideBean(UserConfig.getSingleton()?.userId().toString())).observe(this, Observer<BaseResult<ShowGuideEntity>> {
            if (it.isSuccess1) {
                LaunchConfig.startMainActivity(this, it.data.cameraTag)
                finish()
            }
        })
    }
}
