package com.privevo.baoyingapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.manager.DataSaveManager
import com.privevo.baoyingapp.ui.user.entity.User
import crm.CrmServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Each test gets a fresh CRM stand-in, and the app is pointed at it through `crm.server`. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
abstract class AppTestBase {

    lateinit var server: CrmServer

    @Before
    fun startServer() {
        server = CrmServer.start()
        System.setProperty("crm.server", server.url())
        SPUtils.getInstance().clear(true) // blankj keeps its SPUtils across tests
        // a fresh EventBus: screens of earlier tests are never destroyed and would still receive events
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stopServer() = server.stop()

    /** Logs in as the seeded user the way LoginActivity saves it. */
    fun loginAs(loginName: String) {
        // Takes the first matching row, and throws if no such user is seeded.
        val row = server.rows("users").first { it["loginName"].asString == loginName }
        UserConfig.getSingleton()!!.accountBean = Gson().fromJson(row, User::class.java)
        DataSaveManager.saveString("user_password", row["password"].asString)
        DataSaveManager.saveString("user_info_hint", com.privevo.baoyingapp.app.utils.TimeUtils.getTodayDateFormat())
        DataSaveManager.saveBoolean("isLogin", true)
        SPUtils.getInstance().put("isAgree", true)
    }

    /** Runs the main looper until the condition holds (network answers arrive on OkHttp's threads). */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // idle runs what is queued on the main looper, including answers posted from OkHttp
            // threads.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Lets answers already on their way land: for checks that something did not happen. */
    fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    /**
     * The most recently shown dialog.
     */
    fun dialogView(): View = org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * setup drives create, start and resume.
     */
    inline fun <reified A : Activity> launch(intent: android.content.Intent? = null): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    /** The activity the given one started last, launched. */
    inline fun <reified A : Activity> next(from: Activity): A {
        val started = shadowOf(from).nextStartedActivity
        // Checks the class first, so a wrong screen fails with its name.
        check(started.component?.className == A::class.java.name) { "started ${started.component?.className}" }
        return Robolectric.buildActivity(A::class.java, started).setup().get()
    }

    /**
     * Only shown TextViews count. EditTexts and Buttons are TextViews too.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenText(activity: Activity) = texts(activity.window.decorView).joinToString("|")

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Returns the first shown match in depth-first order.
     */
    fun <T : View> View.find(text: String): T {
        @Suppress("UNCHECKED_CAST")
        fun walk(v: View): View? = when {
            v is TextView && v.text.toString() == text && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { walk(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        // fail throws, so the cast only ever sees a view that was found.
        return (walk(this) ?: fail("no view shows \"$text\" in ${texts(this)}")) as T
    }
}
