/*
 * Drives the member screens end to end under Robolectric against the test server state inherited
 * from AppTestBase. Each test logs in, then either opens the member tab of MainActivity or routes
 * straight to one member page, acts through real views, dialogs and popups, and checks both the
 * shown text and the rows the server stored. The helpers share one habit: the main looper's clock
 * is moved on before clicks, so posts delayed by animations have run. Results from child screens
 * are passed back to the caller explicitly with receiveResult. Tests that need more rows or a
 * refused request edit server.state before or during the flow.
 */
package com.privevo.baoyingapp

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.privevo.baoyingapp.app.config.Constant
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.utils.SPUtils
import com.privevo.baoyingapp.ui.MainActivity
import com.privevo.baoyingapp.ui.member.ActiveRecordListActivity
import com.privevo.baoyingapp.ui.member.AddActivitiesActivity
import com.privevo.baoyingapp.ui.member.EditRecordListActivity
import com.privevo.baoyingapp.ui.member.ExpenseRecordListActivity
import com.privevo.baoyingapp.ui.member.ExpenseRecordSearchActivity
import com.privevo.baoyingapp.ui.member.MemberAllocationActivity
import com.privevo.baoyingapp.ui.member.MemberInfoActivity
import com.privevo.baoyingapp.ui.member.MemberLabelEditActivity
import com.privevo.baoyingapp.ui.member.SearchGoodsActivity
import com.privevo.baoyingapp.ui.member.SendCouponActivity
import com.privevo.baoyingapp.ui.member.entity.MemberInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class MemberTest : AppTestBase() {

    /**
     * Finds the stored member row by its unmasked mobile. first throws NoSuchElementException when
     * no row matches, so a wrong number fails the test at once.
     */
    private fun member(mobile: String) = server.rows("members").first { it["memberMobile"].asString == mobile }

    /** Starts a member screen the way MemberAdapter's function grid does. */
    private inline fun <reified A : Activity> route(id: String, mobile: String): A {
        // A bare Activity is the host, so the one screen the router starts from it is the next
        // started activity that next reads back.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The server JSON row goes through Gson into MemberInfo. Its field names must therefore
        // match MemberInfo's for the routed screen to see them.
        LaunchConfig.routerByConfig(host, id, Gson().fromJson(member(mobile), MemberInfo::class.java))
        return next(host)
    }

    private fun memberTab(): MainActivity {
        // MainActivity is launched with cameraTag "1", and the member tab is then picked by its
        // label text.
        val main = launch<MainActivity>(Intent().putExtra("cameraTag", "1"))
        main.window.decorView.find<TextView>("会员").performClick()
        // Returns only once the member list holds at least one row, so callers can read rows
        // without waiting again.
        waitUntil("member list") { count(main.findViewById(R.id.recyclerViewMember)) > 0 }
        return main
    }

    /**
     * A list with no adapter yet counts as empty instead of throwing.
     */
    private fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    private fun Activity.list(id: Int = R.id.recyclerView) = findViewById<RecyclerView>(id)

    private fun Activity.has(text: String) = screenText(this).contains(text)

    /**
     * Scrolls far past any real content height, so the bottom is reached in one call; the paging
     * tests use this to ask for the next page.
     */
    private fun loadMore(rv: RecyclerView) = rv.scrollBy(0, 100000)

    /** Clicks the list row that shows the text. */
    private fun View.tapRow(text: String) {
        // The clock moves first so rows that are still animating in are laid out before the text
        // is searched.
        advanceClock()
        var v: View = find<TextView>(text)
        // Climbs from the matched text to the RecyclerView's direct child, so the click lands on
        // the row view itself. Text outside any RecyclerView ends in a failed cast.
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
    }

    /** Moves the main looper's clock a second on, for posts delayed by animations. */
    private fun advanceClock() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Lets the drawer finish sliding: it moves while a frame is drawn. */
    private fun frame(a: Activity) {
        // Advancing before the draw starts the open or close animation. The single draw onto a
        // tiny bitmap steps the drawer, and the second advance runs the posts that follow it.
        advanceClock()
        a.window.decorView.draw(Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        advanceClock()
    }

    private fun pickDate(a: Activity, id: Int, year: Int, month: Int, day: Int) {
        // month is zero-based as in DatePickerDialog, so (1992, 2, 8) later reads 1992-03-08.
        a.findViewById<View>(id).performClick()
        // Assumes the clicked view opened a DatePickerDialog and that it is the newest dialog.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(year, month, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        advanceClock()
    }

    @Test
    fun memberRowOpensFunctionsPinsEditsWechatAndRoutes() {
        loginAs("test")
        val main = memberTab()
        val screen = main.window.decorView
        assertTrue(screenText(main), main.has("共8名会员|1/1页|1|陈**|女|139****0001|总消费 4522.00"))
        // Position 1 is the second member row, the one with mobile 13900000002. Its info area
        // opens the function grid.
        main.list(R.id.recyclerViewMember).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl_member_info).performClick()
        advanceClock()
        assertTrue(texts(screen).containsAll(listOf("信息修改", "补充标签", "发优惠券", "添加活动", "拨打电话", "维护微信")))

        // Pinning stores "0" in this member's up field, and the menu entry switches to the unpin
        // label.
        screen.tapRow("置顶")
        waitUntil("pinned") { lastToast() == "置顶成功" && texts(screen).contains("取消置顶") }
        assertEquals("0", member("13900000002")["up"].asString)

        screen.tapRow("维护微信")
        waitUntil("wechat dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val wechat = dialogView().findViewById<EditText>(R.id.et_content)
        assertEquals("wx_m2", wechat.text.toString())
        // A value of only a space is rejected with the prompt toast before the real id is entered.
        wechat.setText(" ")
        dialogView().findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals("请输入客户微信号", lastToast())
        wechat.setText("wx_liufang")
        dialogView().findViewById<TextView>(R.id.tv_confirm).performClick()
        waitUntil("wechat saved") { lastToast() == "微信更改成功" }
        // The WeChat id is kept in the isWechatFriend field of the member row.
        assertEquals("wx_liufang", member("13900000002")["isWechatFriend"].asString)

        screen.tapRow("详细信息")
        // The detail screen gets the unmasked mobile as its memberMobile extra, not the masked one
        // shown in the list.
        assertEquals("13900000002", next<MemberInfoActivity>(main).intent.getStringExtra("memberMobile"))
    }

    @Test
    fun managerPagesFiltersSwitchesTabsAndAllocatesInBatch() {
        loginAs("manager")
        val main = memberTab()
        val rv = main.list(R.id.recyclerViewMember)
        // The manager sees 21 members, so the first page holds 20 and one more remains for page 2.
        assertTrue(main.has("共21名会员|1/2页"))
        assertEquals(20, count(rv))
        val me = server.rows("users").first { it["loginName"].asString == "manager" }
        // Walks up to the SmartRefreshLayout so its state can be polled and load-more asked for
        // again.
        var refresh = rv.parent
        while (refresh !is com.scwang.smartrefresh.layout.SmartRefreshLayout) refresh = refresh.parent
        server.state.getAsJsonArray("users").remove(me) // a refused page ends the load and is asked for again
        loadMore(rv)
        // The refused load counts as over only when the layout is back in RefreshState.None and
        // the server's message was toasted.
        waitUntil("refusal") { lastToast() == "用户不存在" && refresh.state == com.scwang.smartrefresh.layout.constant.RefreshState.None }
        server.state.getAsJsonArray("users").add(me)
        // autoLoadMore returns true when the layout accepts the request, which asks for page 2
        // again now that the user exists.
        assertTrue(refresh.autoLoadMore())
        waitUntil("page 2") { count(rv) == 21 }
        loadMore(rv)
        // A further scroll only shows the end-of-list text and adds no rows, as the next assertion
        // checks.
        waitUntil("list end") { main.has("没有更多数据了") }
        assertEquals(21, count(rv))

        // tv_right opens the filter drawer, and frame lets it slide fully open before its fields
        // are used.
        main.findViewById<View>(R.id.tv_right).performClick()
        frame(main)
        // With only the upper bound filled, confirm is refused: the lower bound is required.
        main.findViewById<EditText>(R.id.et_end_money).setText("1000")
        main.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("请填写最低价", lastToast())
        main.findViewById<EditText>(R.id.et_start_money).setText("100")
        main.findViewById<View>(R.id.tvConfirm).performClick()
        frame(main)
        waitUntil("money filter") { main.has("共1名会员") }
        assertTrue(main.has("刘*"))
        // After the money filter applies, view_member_point is visible.
        assertTrue(main.findViewById<View>(R.id.view_member_point).isShown)

        // The money range still applies on this tab, so it shows no members until the range is
        // cleared below.
        main.findViewById<View>(R.id.qmuiLinear2).performClick()
        waitUntil("unallocated tab") { main.has("共0名会员") }
        main.findViewById<View>(R.id.tv_right).performClick()
        frame(main)
        var option: View = main.window.decorView.find<TextView>("潜在客户") // ticked, then left by closing the drawer
        // The option reacts on its rl_root container, so the climb stops there instead of at the
        // RecyclerView.
        while (option.id != R.id.rl_root) option = option.parent as View
        option.performClick()
        // Closing and reopening the drawer leaves the ticked option unconfirmed.
        main.findViewById<View>(R.id.tv_right).performClick()
        frame(main)
        main.findViewById<View>(R.id.tv_right).performClick()
        frame(main)
        // Empty bounds clear the money range, and confirm reloads the tab's list without it.
        main.findViewById<EditText>(R.id.et_start_money).setText("")
        main.findViewById<EditText>(R.id.et_end_money).setText("")
        main.findViewById<View>(R.id.tvConfirm).performClick()
        frame(main)
        waitUntil("unallocated members") { main.has("共9名会员") }

        // tv_allocation switches the list into batch selection. Confirming with nothing picked is
        // refused.
        main.findViewById<View>(R.id.tv_allocation).performClick()
        main.findViewById<View>(R.id.tv_allocation_confirm).performClick()
        assertEquals("请选择会员", lastToast())
        // Picks the first two rows. The clock moves before each so the selection views shown by
        // the mode switch are laid out.
        for (i in 0..1) {
            advanceClock()
            rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_select).performClick()
        }
        main.findViewById<View>(R.id.tv_allocation_confirm).performClick()
        waitUntil("staff picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The staff dialog is confirmed without touching its list, and both members end up with
        // staff id u4.
        dialogView().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("allocated") { lastToast() == "会员分配成功" }
        for (m in listOf("13900000013", "13900000014")) assertEquals("u4", member(m)["memberAllotStaffid"].asString)
        // After a successful batch the selection bar is hidden again.
        assertFalse(main.findViewById<View>(R.id.ll_allocation).isShown)
    }

    @Test
    fun searchKeepsPhoneAndGoodsHistoryAndClearsIt() {
        // Both history keys are reset so entries from earlier tests do not show up in the history
        // tags.
        SPUtils.getInstance().put("searchPhone", "")
        SPUtils.getInstance().put("searchGoodName", "")
        loginAs("test")
        val main = memberTab()
        // Opens the search screen from the phone field and selects a tab (0 for phone, 1 for
        // goods). It then runs the actions, requires the screen to be finishing, and hands its
        // result back to MainActivity.
        fun search(tab: Int, act: SearchGoodsActivity.() -> Unit) {
            main.findViewById<View>(R.id.etInputPhone).performClick()
            // peek leaves the started activity in the queue, so next can still take it afterwards.
            val request = shadowOf(main).peekNextStartedActivityForResult().intent
            val s = next<SearchGoodsActivity>(main)
            s.findViewById<TabLayout>(R.id.tablayout).getTabAt(tab)!!.select()
            s.act()
            assertTrue(s.isFinishing)
            shadowOf(main).receiveResult(request, shadowOf(s).resultCode, shadowOf(s).resultIntent)
        }
        search(0) {
            // 3 is EditorInfo.IME_ACTION_SEARCH. With an empty query the screen stays open.
            findViewById<EditText>(R.id.et_search).onEditorAction(3)
            assertFalse(isFinishing)
            findViewById<EditText>(R.id.et_search).setText("13900000002")
            findViewById<EditText>(R.id.et_search).onEditorAction(3)
        }
        waitUntil("phone search") { main.has("共1名会员") && main.has("刘*") }
        search(1) {
            findViewById<EditText>(R.id.et_search).setText("面膜")
            findViewById<EditText>(R.id.et_search).onEditorAction(3)
        }
        waitUntil("goods search") { main.has("共1名会员") && main.has("陈**") }
        // After a goods search the keyword becomes the hint of the phone search field.
        assertEquals("面膜", main.findViewById<TextView>(R.id.etInputPhone).hint)
        search(1) {
            assertTrue(has("面膜"))
            // ll_right asks for confirmation before clearing the goods history on this tab.
            findViewById<View>(R.id.ll_right).performClick()
            dialogView().find<TextView>("确定").performClick()
            assertFalse(has("面膜"))
            findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.select()
            window.decorView.find<TextView>("13900000002").performClick()
        }
        waitUntil("history tag search") { main.has("刘*") }
        // Clearing empties the goods history key only. The phone history stays as a
        // comma-terminated list.
        assertEquals("", SPUtils.getInstance().getString("searchGoodName"))
        assertEquals("13900000002,", SPUtils.getInstance().getString("searchPhone"))
    }

    @Test
    fun memberInfoShowsLabelledRows() {
        loginAs("test")
        val info = route<MemberInfoActivity>(Constant.info, "13900000001")
        waitUntil("member info") { info.has("姓名|陈**") }
        val rv = info.list()
        val shown = StringBuilder(screenText(info))
        // A RecyclerView binds only the rows on screen, so the text is read once at the top and
        // once after scrolling to the last row.
        rv.scrollToPosition(count(rv) - 1)
        advanceClock()
        shown.append(screenText(info))
        for (row in listOf("手机号|139****0001", "所属员工|赵敏", "会员等级|VIP", "消费次数|13", "工作单位|徐汇医院",
                "生日|1990-05-12", "粘合度|中", "身份|上班族", "微信号|wx_m1", "维护级别|重要客户")) {
            assertTrue(row, shown.contains(row))
        }
        // This member has no current-points row in the detail list.
        assertFalse(shown.contains("当前积分"))

        server.state.remove("dicts") // a failed dictionary request ends the refresh
        val refresh = info.findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)
        refresh.autoRefresh()
        // The refresh ending back in RefreshState.None shows the failed request did not leave it
        // spinning.
        waitUntil("refresh ended") { refresh.state == com.scwang.smartrefresh.layout.constant.RefreshState.None }
    }

    @Test
    fun editMemberInfoSavesPickedValuesAndLogsTheEdit() {
        loginAs("test")
        val main = memberTab()
        val rv = main.list(R.id.recyclerViewMember)
        // Re-finds the row by its masked mobile on each call, because a refresh rebinds holders.
        // Only holders currently bound are searched.
        fun row() = (0 until count(rv)).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView }.first { texts(it).contains("139****0003") }
        assertTrue(texts(row()).contains("男"))
        row().findViewById<View>(R.id.rl_member_info).performClick()
        main.window.decorView.tapRow("信息修改")
        val request = shadowOf(main).nextStartedActivityForResult
        // The edit screen is built from the captured intent, so the test holds the instance and
        // can read its result code.
        val a = Robolectric.buildActivity(com.privevo.baoyingapp.ui.member.MemberInfoEditActivity::class.java, request.intent).setup().get()
        // The nature field shows its loaded value only after the form's data has arrived, so the
        // test waits for it before editing.
        waitUntil("form") { a.findViewById<TextView>(R.id.tv_nature).text.toString() == "学生" }
        // The name field shows the member's masked name as its hint.
        assertEquals("黄*", a.findViewById<EditText>(R.id.et_name).hint.toString())
        a.findViewById<View>(R.id.ll_sex).performClick()
        // clickOnItem is zero-based. Item 1 is saved as memberSex "2" and item 2 as
        // memberImportance "3", one more than the index in both.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        a.findViewById<View>(R.id.ll_importance).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        pickDate(a, R.id.ll_yin_birthday, 1992, 2, 8)
        assertEquals("1992-03-08", a.findViewById<TextView>(R.id.tv_birthday).text.toString())
        a.findViewById<EditText>(R.id.et_hobby).setText("跑步")
        a.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("saved") { lastToast() == "信息更改成功" }
        assertTrue(a.isFinishing)
        // Delivering the result without data is what makes the member list refresh this row.
        shadowOf(main).receiveResult(request.intent, shadowOf(a).resultCode, null)
        waitUntil("row refreshed") { texts(row()).contains("女") }
        val m = member("13900000003")
        // memberNature stays "2" because the nature field was never changed.
        assertEquals(listOf("黄伟", "2", "3", "1992-03-08", "跑步", "2"),
                listOf("memberName", "memberSex", "memberImportance", "memberYinBirthday", "memberHobby", "memberNature").map { m[it].asString })
        // The newest edit log stores the editor's name in reserved11 together with the edited
        // hobby.
        val log = server.rows("editLogs").last()
        assertEquals(listOf("13900000003", "赵敏", "跑步"), listOf("memberMobile", "reserved11", "memberHobby").map { log[it].asString })
    }

    @Test
    fun labelsAddCustomSelectUpToFiveAndSave() {
        loginAs("test")
        val a = route<MemberLabelEditActivity>(Constant.add_label, "13900000001")
        val common = a.list(R.id.rv_common_label)
        val custom = a.list(R.id.rv_custom_label)
        val selected = a.list(R.id.rv_select_label)
        // The member starts with 4 common labels, 2 custom labels and 2 already selected.
        waitUntil("labels") { count(common) == 4 && count(custom) == 2 && count(selected) == 2 }
        val label = a.findViewById<EditText>(R.id.et_custom_label)
        val add = a.findViewById<View>(R.id.tv_add_custom_label)
        add.performClick()
        assertEquals("请输入标签内容", lastToast())
        label.setText("周末到店")
        add.performClick()
        // The text matches an existing custom label, so the server refuses it.
        waitUntil("duplicate refused") { lastToast() == "标签已存在" }
        label.setText("爱运动")
        add.performClick()
        waitUntil("label added") { lastToast() == "添加标签成功" && count(custom) == 3 }
        advanceClock()
        // Three common picks plus the two preselected labels fill the limit of five.
        for (l in listOf("抗衰老", "价格敏感", "爱囤货")) common.tapRow(l)
        assertEquals(5, count(selected))
        custom.tapRow("爱运动")
        // A sixth pick is refused with a toast and the selection stays at five.
        assertEquals("最多可选5个标签", lastToast())
        advanceClock()
        // Deleting the first selected label frees one slot for the new custom label.
        selected.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_delete).performClick()
        advanceClock()
        custom.tapRow("爱运动")
        a.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("labels saved") { lastToast() == "补充标签成功" }
        // The server keeps the saved label ids as a JSON array under the member's mobile.
        assertEquals("[\"5\",\"2\",\"3\",\"4\",\"7\"]", server.state.getAsJsonObject("memberTags")["13900000001"].toString())
    }

    @Test
    fun sendCouponAfterConfirmAndRefuseASecondOne() {
        loginAs("test")
        val a = route<SendCouponActivity>(Constant.send_coupon, "13900000002")
        waitUntil("coupons") { count(a.list()) == 2 }
        assertTrue(a.has("已发放12/100张，每人限领1张"))
        // The same coupon is sent twice. The issued count moves from 12 to 13 once, and the second
        // send is refused.
        repeat(2) {
            a.window.decorView.tapRow("满300减50")
            dialogView().find<TextView>("确定").performClick()
            waitUntil("acquired") { a.has("已发放13/100张") }
        }
        waitUntil("second refused") { lastToast() == "该会员已领取过此优惠券" }
        // single fails if the refused second send also created a record.
        val record = server.rows("couponRecords").single()
        assertEquals(listOf("13900000002", "CA01", "u4"), listOf("mobile", "activityId", "userId").map { record[it].asString })
    }

    @Test
    fun addActivityValidatesFormAndSaves() {
        loginAs("test")
        val a = route<AddActivitiesActivity>(Constant.add_activties, "13900000002")
        val confirm = a.findViewById<View>(R.id.tv_confirm)
        // The form is checked on the screen in this order: start time, end time, then content.
        confirm.performClick()
        assertEquals("请选择开始时间", lastToast())
        pickDate(a, R.id.tv_start_time, 2030, 0, 10)
        confirm.performClick()
        assertEquals("请选择结束时间", lastToast())
        pickDate(a, R.id.tv_end_time, 2030, 0, 5)
        confirm.performClick()
        assertEquals("请输入活动内容", lastToast())
        a.findViewById<EditText>(R.id.et_content).setText("试妆会")
        confirm.performClick()
        // An end date before the start passes the screen's checks but is refused by the server,
        // and the screen stays open.
        waitUntil("server refusal") { lastToast() == "开始时间不能晚于结束时间" }
        assertFalse(a.isFinishing)
        pickDate(a, R.id.tv_end_time, 2030, 0, 12)
        confirm.performClick()
        waitUntil("added") { lastToast() == "添加活动成功" }
        assertTrue(a.isFinishing)
        val added = server.rows("activities").last()
        // Month 0 in pickDate is January, so the dates are stored as 2030-01-10 and 2030-01-12.
        assertEquals(listOf("13900000002", "2030-01-10", "2030-01-12", "试妆会", "u4"),
                listOf("memberPhone", "activityStartTime", "activityEndTime", "activityContent", "userId").map { added[it].asString })
    }

    @Test
    fun allocateMemberToPickedStaff() {
        loginAs("manager")
        val a = route<MemberAllocationActivity>(Constant.allocation, "13900000013")
        waitUntil("allocation info") { a.has("维护级别|一般客户") }
        assertTrue(a.has("客户名称|秦*|客户手机号|139****0013"))
        // Confirming with no staff picked is refused before any request.
        a.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择员工", lastToast())
        a.findViewById<View>(R.id.qmuiLiner_select).performClick()
        // The staff list opens in a PopupWindow, read through the application's shadow rather than
        // the activity.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        waitUntil("staff list") { texts(popup).contains("钱进") }
        popup.tapRow("钱进")
        assertEquals("钱进", a.findViewById<TextView>(R.id.tv_select_staff).text.toString())
        a.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("allocated") { lastToast() == "会员分配成功" }
        assertTrue(a.isFinishing)
        // Allocation marks the member as allotted with "1" and stores the picked staff's id.
        assertEquals(listOf("1", "u5"), listOf("isAllotStaff", "memberAllotStaffid").map { member("13900000013")[it].asString })
    }

    @Test
    fun expenseRecordsPageShowOtherShopsAndSearchByGoods() {
        loginAs("test")
        val a = route<ExpenseRecordListActivity>(Constant.expense_record, "13900000001")
        val rv = a.list()
        // Pages hold 10 records. This member has 12, so page 2 adds 2.
        waitUntil("first page") { count(rv) == 10 }
        loadMore(rv)
        waitUntil("second page") { count(rv) == 12 }
        loadMore(rv)
        waitUntil("list end") { a.has("没有更多数据了") }
        // Tab 2 lists records from other shops, one here.
        a.findViewById<TabLayout>(R.id.tablayout).getTabAt(2)!!.select()
        waitUntil("other shops") { count(rv) == 1 && a.has("静安店") }

        a.findViewById<View>(R.id.rightIv).performClick()
        val s = next<ExpenseRecordSearchActivity>(a)
        s.findViewById<View>(R.id.tv_search).performClick()
        assertEquals("请输入商品名称", lastToast())
        s.findViewById<EditText>(R.id.et_search).setText("面膜")
        s.findViewById<View>(R.id.tv_search).performClick()
        waitUntil("goods search") { count(s.list()) == 2 }
        assertTrue(s.has("面膜（G05）"))
        // Removing the user makes the next search fail. The list keeps the earlier two results
        // instead of being cleared.
        server.state.getAsJsonArray("users").remove(server.rows("users").first { it["loginName"].asString == "test" })
        s.findViewById<View>(R.id.tv_search).performClick()
        waitUntil("refusal") { lastToast() == "用户不存在" }
        assertEquals(2, count(s.list()))
    }

    @Test
    fun editLogPagesToItsEndAndAnEmptyLogShowsNoData() {
        val logs = server.state.getAsJsonArray("editLogs")
        // Eleven clones of the first log, each with its own modifyTime, give this member enough
        // logs for two pages.
        repeat(11) { i -> logs.add(logs[0].asJsonObject.deepCopy().apply { addProperty("modifyTime", "2024-02-${10 + i} 10:00:00") }) }
        loginAs("test")
        val a = route<EditRecordListActivity>(Constant.edit_record, "13900000001")
        val rv = a.list()
        waitUntil("first page") { count(rv) == 10 }
        assertTrue(a.has("赵敏"))
        assertTrue(a.has("维护级别：重要客户\n粘合度：中\n身份：上班族")) // as the staff member saw them
        loadMore(rv)
        waitUntil("second page") { count(rv) == 12 }
        loadMore(rv)
        waitUntil("list end") { a.has("没有更多数据了") }
        assertEquals(12, count(rv))

        // Member 13900000004 has no edit log, so the empty view is shown instead of the list.
        val empty = route<EditRecordListActivity>(Constant.edit_record, "13900000004")
        waitUntil("empty log") { empty.has("暂无数据") }
        // With no data the title row is hidden too.
        assertFalse(empty.findViewById<View>(R.id.rl_title).isShown)
    }

    @Test
    fun activityRecordsPageToTheirEndAndShowMemberInfoTab() {
        val acts = server.state.getAsJsonArray("activities")
        // Ten clones of the first activity give this member 12 records, one full page plus two.
        repeat(10) { i -> acts.add(acts[0].asJsonObject.deepCopy().apply { addProperty("activityContent", "活动$i") }) }
        loginAs("test")
        val a = route<ActiveRecordListActivity>(Constant.active_record, "13900000001")
        val rv = a.list()
        waitUntil("first page") { count(rv) == 10 }
        loadMore(rv)
        waitUntil("second page") { count(rv) == 12 }
        loadMore(rv)
        waitUntil("list end") { a.has("没有更多数据了") }
        assertEquals(12, count(rv))
        // Tab 0 shows the member's info rather than the records.
        a.findViewById<TabLayout>(R.id.tablayout).getTabAt(0)!!.select()
        waitUntil("member info tab") { a.has("姓名|陈**") }
    }
}
