/*
 * On first launch it shows the consent row: agreeing stores isAgree and continues, and declining
 * finishes. Later launches go straight to next, which opens the main or login screen and finishes
 * the splash.
 */
package com.privevo.baoyingapp.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.SPUtils
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.config.AppConfig
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig

/**
 * 启动页：未同意隐私政策时先征得同意，然后进入主页或登录页
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // This is blankj's SPUtils, not the app's class of the same name, so the flag is kept
        // outside the app_sp file.
        if (SPUtils.getInstance().getBoolean("isAgree", false)) {
            next()
            return
        }
        findViewById<LinearLayout>(R.id.ll_agree).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            SPUtils.getInstance().put("isAgree", true)
            next()
        }
        findViewById<TextView>(R.id.tv_disagree).setOnClickListener { finish() }
    }

    private fun next() {
        val userConfig = UserConfig.getSingleton()!!
        // This runs before isLogin is read, so the login state it leaves decides the next screen.
        userConfig.versionLogout(this, AppConfig.IS_NEED_LOGOUT)
        if (userConfig.isLogin()) {
            LaunchConfig.startMainActivity(this)
        } else {
            LaunchConfig.startLoginActivity(this)
        }
        finish()
    }
}
