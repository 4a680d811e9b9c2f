/*
 * Drives the splash and login screens under Robolectric against the test server. The tests check
 * the stored consent flag, the toasts for refused input, and which screen each path opens. The
 * first test goes through consent, a failed login, a successful login and the main screen. The
 * second starts already agreed and logged in, and expects the overlay-permission dialog. The third
 * checks the empty-field refusals and the password refill.
 */
package com.privevo.baoyingapp

import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.manager.DataSaveManager
import com.privevo.baoyingapp.ui.MainActivity
import com.privevo.baoyingapp.ui.SplashActivity
import com.privevo.baoyingapp.ui.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartAndLoginTest : AppTestBase() {

    @Test
    fun splashAsksConsentThenOpensLoginAndLoginOpensMain() {
        val splash = launch<SplashActivity>()
        splash.window.decorView.find<TextView>("同意").performClick()
        // The consent click must write isAgree before the login screen is taken from the splash's
        // started intents.
        assertTrue(SPUtils.getInstance().getBoolean("isAgree"))
        val login = next<LoginActivity>(splash)

        login.findViewById<EditText>(R.id.et_name).setText("test")
        login.findViewById<EditText>(R.id.et_password).setText("wrong")
        login.findViewById<TextView>(R.id.tv_confirm).performClick()
        // The login request completes after the click, so the test polls for the refusal toast and
        // only then checks that no account was stored.
        waitUntil("wrong-password toast") { lastToast() == "用户名或密码错误" }
        assertNull(UserConfig.getSingleton()!!.accountBean)

        login.findViewById<EditText>(R.id.et_password).setText("test2024")
        login.findViewById<TextView>(R.id.tv_confirm).performClick()
        // Polls until the login screen has started its next activity, because a successful login
        // ends off the click. Only then can the user id and the password saved under pwdtest be
        // checked; the third test reads that key back.
        waitUntil("main screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals("u4", UserConfig.getSingleton()!!.userId())
        assertEquals("test2024", DataSaveManager.getString("pwdtest"))
        val main = next<MainActivity>(login)
        assertTrue(screenText(main), screenText(main).contains("导购"))
    }

    @Test
    fun splashGoesStraightToMainWhenAgreedAndLoggedInAndMainAsksForTheOverlay() {
        loginAs("test")
        val splash = launch<SplashActivity>()
        next<MainActivity>(splash)
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(splash.getString(R.string.no_float_permission), shadowOf(dialog).title)
    }

    @Test
    fun emptyNameOrPasswordIsRefusedAndSavedPasswordRefills() {
        DataSaveManager.saveString("pwdtest", "test2024")
        val login = launch<LoginActivity>()
        login.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("请输入用户名", lastToast())
        login.findViewById<EditText>(R.id.et_name).setText("test")
        // Typing the name alone refills the password field from the value saved before launch,
        // with no submit.
        assertEquals("test2024", login.findViewById<EditText>(R.id.et_password).text.toString())
        login.findViewById<EditText>(R.id.et_password).setText("")
        login.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("请输入密码", lastToast())
        assertFalse(UserConfig.getSingleton()!!.isLogin())
    }
}
