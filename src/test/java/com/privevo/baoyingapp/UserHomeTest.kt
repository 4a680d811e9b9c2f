/*
 * Exercises the signed-in parts of the app under Robolectric against a test server whose state the
 * tests read and edit. Covered are the initial-password prompt and password change, the daily
 * work-info dialog and its edit screen, and the main screen's tabs, drawer, push switch, logout
 * and consent withdrawal. Also covered are the home task cards with their date ranges and pull
 * refresh, and the shop picker. Small helpers read server rows, consume started intents and detect
 * the loading dialog. Requests complete asynchronously, so checks after a click poll with
 * waitUntil. Stopping the server or removing the user's row drives the failure paths.
 */
package com.privevo.baoyingapp

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SPUtils
import com.company.xiaojiuwosellhelper.ui.yinsi.FeedBackActivity
import com.google.android.material.tabs.TabLayout
import com.next.easynavigation.view.EasyNavigationBar
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.manager.DataSaveManager
import com.privevo.baoyingapp.app.manager.ShopSelectManager
import com.privevo.baoyingapp.app.utils.TimeUtils
import com.privevo.baoyingapp.ui.MainActivity
import com.privevo.baoyingapp.ui.SplashActivity
import com.privevo.baoyingapp.ui.shopselect.ShopSelectActivity
import com.privevo.baoyingapp.ui.user.ChangePasswordActivity
import com.privevo.baoyingapp.ui.user.LoginActivity
import com.privevo.baoyingapp.ui.user.UserInfoEditActivity
import com.privevo.baoyingapp.ui.yinsi.FuWuActivity
import com.privevo.baoyingapp.ui.yinsi.UnregisterActivity
import com.privevo.baoyingapp.ui.yinsi.YinsiActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class UserHomeTest : AppTestBase() {

    /** Opens the main screen the way LoginActivity does after the guide check. */
    private fun startMain(cameraTag: String?): ActivityController<MainActivity> {
        val login = launch<LoginActivity>()
        // The login screen only serves as the context that LaunchConfig starts from; the intent it
        // records is what builds the returned controller.
        LaunchConfig.startMainActivity(login, cameraTag)
        // setup() runs create, start and resume, so callers get a controller that is already
        // resumed and can later pause and resume it.
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
    }

    /**
     * Joins every text under the dialog's window with a bar, so one contains() can match several
     * labels in order.
     */
    private fun dialogText(d: Dialog) = texts(d.window!!.decorView).joinToString("|")

    /**
     * Reads the server's user row by id; first() throws if none matches, so a row must be looked
     * up before it is removed.
     */
    private fun user(id: String) = server.rows("users").first { it["id"].asString == id }

    /**
     * Device bindings keyed by user id; has(id) tells whether the main screen bound or unbound the
     * device.
     */
    private fun devices() = server.state.getAsJsonObject("devices")

    /**
     * Pops the next started intent, so each call consumes one launch and a later call sees only
     * newer starts.
     */
    private fun started(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * The row must already be laid out; the !! throws when position i has no view holder.
     */
    private fun RecyclerView.clickRow(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView.performClick()

    /** The toast BaseViewModel's default error path shows through defUI (blankj's toast view). */
    private fun defUiToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** BaseActivity's loading dialog was shown for a request and is gone again. */
    private fun loadingShownAndDismissed() =
        ShadowDialog.getShownDialogs().filterIsInstance<MaterialDialog>().let { it.isNotEmpty() && it.none { d -> d.isShowing } }

    @Test
    fun initialPasswordPromptChangesPasswordAndLoginRefillsTheNewOne() {
        // The newbie account opens the main screen with the initial-password prompt, which the
        // positive button turns into the change screen.
        loginAs("newbie")
        val main = launch<MainActivity>()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("您的密码为初始密码，为了账号安全，请修改密码", shadowOf(prompt).message)
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the button's handler start the change screen before next()
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        val change = next<ChangePasswordActivity>(main)
        change.type(R.id.edt_password, "Sun@2024")
        change.type(R.id.edt_password_again, "Sun@2024")
        change.findViewById<TextView>(R.id.tv_confirm).performClick()
        // Saving ends asynchronously; isFinishing becomes true only on the success path.
        waitUntil("saved") { change.isFinishing }
        assertTrue(loadingShownAndDismissed())
        assertEquals("密码修改成功", lastToast())
        // The new password must reach both the server row and the local copy, which the login
        // screen below refills when the name is typed.
        assertEquals("Sun@2024", user("u6")["password"].asString)
        assertEquals("Sun@2024", DataSaveManager.getString("user_password"))

        val login = launch<LoginActivity>()
        login.type(R.id.et_name, "newbie")
        assertEquals("Sun@2024", login.findViewById<EditText>(R.id.et_password).text.toString())
    }

    @Test
    fun changePasswordRefusesBadInputAndShowsFailures() {
        loginAs("test")
        val change = launch<ChangePasswordActivity>()
        fun submit(a: String, b: String): String? {
            change.type(R.id.edt_password, a)
            change.type(R.id.edt_password_again, b)
            change.findViewById<TextView>(R.id.tv_confirm).performClick()
            return lastToast()
        }
        // These refusals are read right after each click, so they happen before any request:
        // empty, missing confirmation, mismatch, then a too-simple password.
        assertEquals("请输入新密码", submit("", ""))
        assertEquals("请输入确认密码", submit("abc", ""))
        assertEquals("两次输入的密码不相同", submit("abc", "abd"))
        assertEquals("您的密码过于简单,请重新设置", submit("123456", "123456"))

        // Removing the logged-in user's row makes the server refuse the request with its own
        // message rather than fail at the network.
        server.state.getAsJsonArray("users").remove(user("u4"))
        submit("Zhao@2024", "Zhao@2024")
        waitUntil("refusal") { lastToast() == "用户不存在" }

        // With the server stopped the request fails at the transport; the test expects only the
        // default error toast, with the loading dialog closed, the screen still open and the saved
        // password unchanged.
        server.stop()
        submit("Zhao@2024", "Zhao@2024")
        waitUntil("network error toast from defUI") { defUiToast() != null }
        assertTrue(loadingShownAndDismissed())
        assertFalse(change.isFinishing)
        assertEquals("test2024", DataSaveManager.getString("user_password"))
    }

    @Test
    fun dailyInfoDialogLeadsToEditingOwnWorkInfo() {
        loginAs("manager")
        // Clearing the saved hint date lets the main screen show today's info dialog; showing it
        // stores today's date, as checked below.
        DataSaveManager.saveString("user_info_hint", "")
        val main = launch<MainActivity>()
        waitUntil("info dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialogText(dialog)
        assertTrue(text, text.contains("员工姓名：王店长") && text.contains("归属门店：徐汇店") && text.contains("工作微信号：wx_wang"))
        assertEquals(TimeUtils.getTodayDateFormat(), DataSaveManager.getString("user_info_hint"))
        // The correction button opens the edit screen from the main screen.
        dialog.window!!.decorView.find<TextView>("不正确 去修改").performClick()

        val edit = next<UserInfoEditActivity>(main)
        val phone = edit.findViewById<EditText>(R.id.et_wgj_phone)
        // The fields are filled by a request, so the test polls for the phone before reading the
        // id labels.
        waitUntil("fields") { phone.text.toString() == "13700000003" }
        assertEquals("W1003", edit.findViewById<TextView>(R.id.tv_wgj_id).text.toString())
        assertEquals("E0003", edit.findViewById<TextView>(R.id.tv_staff_id).text.toString())
        edit.findViewById<TextView>(R.id.tv_check_device_id_example).performClick()
        val example = ShadowDialog.getLatestDialog()
        // The example link shows a QMUIDialog holding the large picture; dismissing it lets
        // getLatestDialog return the confirm dialog next.
        assertTrue(example is QMUIDialog && example.isShowing && example.findViewById<View>(R.id.iv_big_picture) != null)
        example.dismiss()

        // Only the phone changes; the WeChat id must reach the server unchanged, as the last
        // assert shows.
        phone.setText("13700000099")
        edit.findViewById<TextView>(R.id.tv_confirm).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(dialogText(confirm).contains("修改后可能导致数据不准确，请谨慎！"))
        confirm.window!!.decorView.find<TextView>("确定").performClick()
        waitUntil("saved") { edit.isFinishing }
        assertEquals("信息修改成功", lastToast())
        assertEquals("13700000099", user("u3")["userWgjMobile"].asString)
        assertEquals("wx_wang", user("u3")["userWgjWxId"].asString)
    }

    @Test
    fun workInfoMustBeAllFilledOrAllEmptyAndOnlyShopRolesAreAsked() {
        loginAs("test")
        val edit = launch<UserInfoEditActivity>()
        waitUntil("fields") { edit.findViewById<EditText>(R.id.et_device_id).text.isNotEmpty() }
        val confirm = edit.findViewById<TextView>(R.id.tv_confirm)
        // A single space counts as empty, so a phone with only blanks is refused like a missing
        // one.
        edit.type(R.id.et_wgj_phone, " ")
        confirm.performClick()
        assertEquals("请输入手机号", lastToast())
        edit.type(R.id.et_wgj_phone, "13700000004")
        edit.type(R.id.et_wgj_wechat, "")
        confirm.performClick()
        assertEquals("请输入微信号", lastToast())
        edit.type(R.id.et_wgj_wechat, "wx_zhao")
        edit.type(R.id.et_device_id, "")
        confirm.performClick()
        assertEquals("请输入设备码", lastToast())

        // Clearing phone and WeChat while the device id is already empty passes validation,
        // because all-empty is allowed; after confirming, the server row holds empty strings.
        edit.type(R.id.et_wgj_phone, "")
        edit.type(R.id.et_wgj_wechat, "")
        confirm.performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.find<TextView>("确定").performClick()
        waitUntil("cleared") { edit.isFinishing }
        assertEquals("", user("u4")["userWgjMobile"].asString)
        assertEquals("", user("u4")["wgjImei"].asString)

        // Admin, with the hint cleared and overlay permission granted so neither dialog has
        // another cause, must get no info dialog and leave the hint date empty.
        loginAs("admin")
        DataSaveManager.saveString("user_info_hint", "")
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true) // no overlay prompt either
        // Reset drops dialogs from the earlier part of the test, so getLatestDialog can only
        // return one shown by this launch.
        ShadowDialog.reset()
        val main = launch<MainActivity>()
        // Four home cards mean the screen's requests have finished before the absence of a dialog
        // is asserted.
        waitUntil("home cards") { main.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 4 }
        settle()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("", DataSaveManager.getString("user_info_hint"))
    }

    @Test
    fun mainTabsDrawerPagesPushSwitchAndLogout() {
        loginAs("test")
        // Camera tag 1 gives five bottom tabs including 导购; the next test starts without it and
        // sees four.
        val main = startMain("1").get()
        assertEquals(5, main.findViewById<EasyNavigationBar>(R.id.navigationBar).adapter.count)
        val screen = screenText(main)
        assertTrue(screen, listOf("首页", "统计", "导购", "会员", "回访").all { screen.contains(it) })
        // Opening the main screen binds the device for u4 on the server; logout and consent
        // withdrawal are later expected to remove that binding.
        waitUntil("device bound") { devices().has("u4") }

        val drawer = main.findViewById<DrawerLayout>(R.id.drawer)
        fun toggle(): Boolean {
            main.findViewById<View>(R.id.ll_title_bar_left).performClick()
            // The drawer slides by scrolling, so each toggle advances the looper 30 times in 20 ms
            // steps (600 ms) and calls computeScroll to finish the slide before its state is read.
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); drawer.computeScroll() }
            return drawer.isDrawerOpen(main.findViewById<View>(R.id.layout_drawer))
        }
        assertTrue(toggle())
        assertEquals("赵敏", main.findViewById<TextView>(R.id.tv_user_name).text.toString())
        assertTrue(main.findViewById<TextView>(R.id.tv_version_name).text.startsWith("版本号："))
        assertFalse(toggle())

        // The push switch flips isOpenPullPush; the read defaults (true, then false) make each
        // assert fail if the key was never written.
        main.findViewById<View>(R.id.iv_kaiguan).performClick()
        assertEquals("关闭推送成功", lastToast())
        assertFalse(SPUtils.getInstance().getBoolean("isOpenPullPush", true))
        assertEquals(R.mipmap.ic_close, shadowOf(main.findViewById<android.widget.ImageView>(R.id.iv_kaiguan).drawable).createdFromResId)
        main.findViewById<View>(R.id.iv_kaiguan).performClick()
        assertTrue(SPUtils.getInstance().getBoolean("isOpenPullPush", false))

        // Each drawer entry must start its own page; started() consumes the intent, so every pass
        // sees only its own launch.
        for ((id, page) in listOf(R.id.ll_change_password to ChangePasswordActivity::class, R.id.ll_fedback to FeedBackActivity::class,
                R.id.ll_fuwu to FuWuActivity::class, R.id.ll_yinsi to YinsiActivity::class, R.id.ll_unregister to UnregisterActivity::class)) {
            main.findViewById<View>(id).performClick()
            assertEquals(page.java.name, started(main))
        }

        // Logout must unbind the device, clear the login, open the login screen and finish the
        // main screen.
        main.findViewById<View>(R.id.ll_logout).performClick()
        waitUntil("login screen") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, started(main))
        assertFalse(devices().has("u4"))
        assertFalse(UserConfig.getSingleton()!!.isLogin())
        assertTrue(main.isFinishing)
    }

    @Test
    fun withoutCameraTagFourTabsAndWithdrawingConsentReturnsToSplash() {
        loginAs("test")
        val main = startMain(null).get()
        assertEquals(4, main.findViewById<EasyNavigationBar>(R.id.navigationBar).adapter.count)
        assertFalse(screenText(main).contains("导购"))
        waitUntil("device bound") { devices().has("u4") }
        // Withdrawing consent writes isAgree false, unbinds the device, logs out and returns to
        // the splash screen.
        main.findViewById<View>(R.id.ll_chexiao).performClick()
        waitUntil("splash") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(SplashActivity::class.java.name, started(main))
        assertFalse(SPUtils.getInstance().getBoolean("isAgree", true))
        assertFalse(devices().has("u4"))
        assertFalse(UserConfig.getSingleton()!!.isLogin())
    }

    @Test
    fun homeShowsFourTaskCardsPerRangeAndRefreshesOnPull() {
        loginAs("manager")
        val main = launch<MainActivity>()
        // The month range is shown first; screenText joins texts with bars, so the task label, its
        // target 22 and the actual label must appear in that order.
        waitUntil("month cards") { screenText(main).contains("门店本月会员新增任务|22|实际新增：") }
        val screen = screenText(main)
        assertTrue(screen, screen.contains("门店: 徐汇店|门店负责人: 王店长") && screen.contains("门店本月微信回访任务|35"))
        // Seven day entries; as the day tab shows below, row 0 is six days ago.
        assertEquals(7, main.findViewById<RecyclerView>(R.id.rv_date).adapter!!.itemCount)
        val month = screenText(main)
        main.findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select() // a custom range from last month
        main.findViewById<View>(R.id.tvStartTime).performClick()
        val picker = ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        val lastMonth = java.time.LocalDate.now().minusMonths(1)
        // DatePickerDialog months are zero-based, hence monthValue - 1; the start becomes the 1st
        // of last month.
        picker.updateDate(lastMonth.year, lastMonth.monthValue - 1, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A range reload is over once the refresh layout is back to None.
        waitUntil("custom range") { main.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.None }
        main.findViewById<View>(R.id.tvEndTime).performClick() // its end, the 1st of this month, picked again keeps the start
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("same range") { main.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.None }
        // Confirming the end date again must keep the chosen start.
        assertEquals(lastMonth.withDayOfMonth(1).toString(), main.findViewById<TextView>(R.id.tvStartTime).text.toString())
        main.findViewById<TabLayout>(R.id.tablayout).getTabAt(1)!!.select()
        // Back on the month tab, the screen must render exactly the text seen at first.
        waitUntil("this month again") { screenText(main) == month }

        main.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.select()
        waitUntil("today") { screenText(main).contains("会员新增|1|微信新增|1|电话回访|1|微信回访|1") }
        main.findViewById<RecyclerView>(R.id.rv_date).clickRow(0)
        // The expected counts belong to six days ago, so clicking row 0 must not load the day
        // after it.
        waitUntil("six days ago, not five") { screenText(main).contains("会员新增|0|微信新增|0|电话回访|1|微信回访|0") }

        // A visit six days back for u4 is added to the server; it may show up only after a pull
        // refresh, raising the count after 电话回访 to 2.
        server.state.getAsJsonArray("visits").add(com.google.gson.JsonParser().parse(
            """{"userId":"u4","accessForm":"1","accessTime":"${TimeUtils.getDate(-6)} 10:00:00","memberPhone":"x"}"""))
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        val t = SystemClock.uptimeMillis()
        // A synthetic drag with one timestamp: down at y 0, moves to 400 and 800, up at 800. This
        // is far enough to start the refresh, which is checked before its data arrives.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 800f, MotionEvent.ACTION_UP to 800f)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        }
        assertEquals(RefreshState.Refreshing, refresh.state)
        waitUntil("pulled") { screenText(main).contains("电话回访|2") }
    }

    @Test
    fun homeReportsServerRefusalAndNetworkFailure() {
        loginAs("test")
        // With the user's row gone the home request is refused: the refresh ends at None and no
        // cards are added.
        server.state.getAsJsonArray("users").remove(user("u4"))
        val main = launch<MainActivity>()
        waitUntil("refusal toast") { lastToast() == "用户不存在" }
        val refresh = main.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        assertEquals(RefreshState.None, refresh.state)
        assertEquals(0, main.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)

        // autoRefresh with the server stopped takes the failure path, reported only through the
        // default error toast.
        server.stop()
        refresh.autoRefresh()
        waitUntil("network error toast from defUI") { defUiToast() != null }
    }

    @Test
    fun shopPickedFromMemberTabDrillsDownAndReturnsTheOffice() {
        loginAs("region")
        val ctl = startMain(null)
        val main = ctl.get()
        // Tab 2 holds the office label, which loads when the tab is first shown.
        main.findViewById<EasyNavigationBar>(R.id.navigationBar).selectTab(2, false)
        val label = main.findViewById<TextView>(R.id.tvAllshop)
        waitUntil("office label (lazy load)") { label.text.toString() == "华东大区" }
        // The office is renamed after the first load; reshowing the tab and pausing and resuming
        // must not fetch the label again.
        server.rows("offices").first { it["id"].asString == "o2" }.addProperty("name", "华东新区")
        main.findViewById<EasyNavigationBar>(R.id.navigationBar).selectTab(0, false)
        main.findViewById<EasyNavigationBar>(R.id.navigationBar).selectTab(2, false)
        ctl.pause().resume()
        settle()
        assertEquals("lazyLoadData runs once", "华东大区", label.text.toString())

        // The label starts the shop picker for a result; building the picker from that request
        // intent lets its result be fed back to the main screen.
        label.performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val pick = Robolectric.buildActivity(ShopSelectActivity::class.java, request.intent).setup().get()
        val rows = pick.findViewById<RecyclerView>(R.id.rv_shop)
        val path = pick.findViewById<RecyclerView>(R.id.rv_shop_type)
        // The picker shows the current node in the path and as a row, then its children.
        waitUntil("tree: the node, then its children") { screenText(pick).contains("华东新区|华东新区|选择|上海小区") }
        // Clicking a child row drills in: the path grows and the rows become that child and its
        // shops.
        rows.clickRow(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screenText(pick), screenText(pick).contains("华东新区|上海小区|上海小区|选择|徐汇店|选择|静安店|选择"))
        // Clicking path entry 0 goes back up and trims the path to that single entry.
        path.clickRow(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, path.adapter!!.itemCount)
        rows.clickRow(1)
        shadowOf(Looper.getMainLooper()).idle()
        // After drilling in again, row 2 is the second shop; choosing it saves the shop (o5), sets
        // RESULT_OK and finishes the picker.
        rows.clickRow(2)
        assertTrue(pick.isFinishing)
        val result = shadowOf(pick).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(pick).resultCode)
        assertEquals("o5", ShopSelectManager.singleton!!.getSaveShopInfo()!!.id)
        // Delivering the result to the main screen must put the picked shop's name on the label.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result)
        assertEquals("静安店", label.text.toString())
    }
}
