/*
 * Asks for confirmation, then logs the user out locally, marks the app as logged out and restarts
 * at the login screen in a fresh task.
 */
package com.privevo.baoyingapp.ui.yinsi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.dialog.CommonDialog
import com.privevo.baoyingapp.app.manager.DataSaveManager
import com.privevo.baoyingapp.ui.user.LoginActivity

/**
 * 注销账号：确认后清除本机登录信息并回到登录页
 */
class UnregisterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unregister)
        // The shared header's title and back button are set up by id.
        findViewById<TextView>(R.id.headTitleTv).text = "注销账号"
        findViewById<View>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The logout steps run inside the listener handed to the dialog.
            CommonDialog.start(this, "提示", "确定注销当前账号吗?", "确定", "取消", View.OnClickListener {
                UserConfig.getSingleton()?.logout()
                // Besides the user's own logout, the stored isLogin flag is cleared, so it no
                // longer reports a login.
                DataSaveManager.saveBoolean("isLogin", false)
                // Clears the task, so MainActivity below this page goes too.
                startActivity(Intent(this, LoginActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            })
        }
    }
}
