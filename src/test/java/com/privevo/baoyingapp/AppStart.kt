/*
 * Walks through the app from its launcher activity as a user would: it accepts the consent screen,
 * logs in, waits for the main screen and visits each of its tabs. At every step it prints the
 * visible texts and saves a PNG of the window. Each next screen comes from the intent the previous
 * one started and is built by open.
 */
package com.privevo.baoyingapp

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import android.widget.TextView
import com.next.easynavigation.view.EasyNavigationBar
import com.privevo.baoyingapp.ui.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (not a test; run with `mvn test -Dtest=AppStart`): the CRM stand-in, then the manifest's
 * launcher activity under Robolectric, followed screen by screen as a user goes: consent, log in as
 * test / test2024, the main screen's tabs. Prints each screen's text; screenshots in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTestBase() {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The app's own launch intent is taken from the package manager.
        var screen: Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        show(screen, "1-splash")
        screen.window.decorView.find<TextView>("同意").performClick()
        screen = open(shadowOf(screen).nextStartedActivity)
        show(screen, "2-login")
        screen.findViewById<EditText>(R.id.et_name).setText("test")
        screen.findViewById<EditText>(R.id.et_password).setText("test2024")
        screen.findViewById<TextView>(R.id.tv_confirm).performClick()
        // A val copy is needed because screen is a var, and the wait condition must keep reading
        // the login page.
        val login = screen
        // The login answer comes over the network, so the main looper is run until a started
        // activity shows up.
        waitUntil("the main screen") { shadowOf(login).peekNextStartedActivity() != null }
        val main = open(shadowOf(login).nextStartedActivity) as MainActivity
        val tabs = main.findViewById<EasyNavigationBar>(R.id.navigationBar)
        for (i in 0 until tabs.adapter.count) {
            tabs.selectTab(i, false)
            // Lets each tab's requests land before its screenshot.
            settle()
            show(main, "3-main-tab$i")
        }
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup takes the activity through to resumed, and then pending work is run.
        return Robolectric.buildActivity(type, intent).setup().get().also { settle() }
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== $name: ${activity.javaClass.simpleName}\n${texts(root).filter { it.isNotBlank() }.joinToString(" | ")}")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The folder is created on first use.
        val out = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $out")
    }
}
