/*
 * Tests the statistics screens under Robolectric against the test server. Covered are the ranking
 * filters and date range, the shop detail, reused ranking rows, and the jump to the return-visit
 * tab. Also covered are staff pie charts and member lists, the paged visit records of a member,
 * adding a visit, call and chat records with audio playback, and the empty states. Small view
 * helpers find a row or an ancestor by its shown text, cache each screen's RecyclerView, and read
 * pie labels. Screens outside the main screen are started through LaunchConfig from a bare host
 * activity. Paged lists are driven with autoRefresh and autoLoadMore while server arrays are
 * removed and restored to force a failed page.
 */
package com.privevo.baoyingapp

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.tabs.TabLayout
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.ui.MainActivity
import com.privevo.baoyingapp.ui.returnvisit.AddReturnVisitActivity
import com.privevo.baoyingapp.ui.returnvisit.CallRecordActivity
import com.privevo.baoyingapp.ui.returnvisit.MemberStatisticsActivity
import com.privevo.baoyingapp.ui.returnvisit.ReturnVisitRecordActivity
import com.privevo.baoyingapp.ui.returnvisit.WechatRecordActivity
import com.privevo.baoyingapp.ui.returnvisit.adapter.ReturnVisitRecordAdapter
import com.privevo.baoyingapp.ui.returnvisit.fragment.ReturnVisitFragment
import com.privevo.baoyingapp.ui.statistics.StatisticsDetailedActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.LocalDate

class VisitStatsTest : AppTestBase() {

    /** The list row showing the text (its item view, which takes the row's clicks). */
    fun View.item(text: String): View {
        var v: View = find<TextView>(text)
        // Climbs until the direct child of a RecyclerView; past the root the parent is not a View
        // and the cast throws.
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** The view with [id] around the shown text, e.g. a ranking row's body. */
    fun View.around(text: String, id: Int): View {
        var v: View = find<TextView>(text)
        // The starting TextView itself counts; the search stops at the first ancestor with that
        // id.
        while (v.id != id) v = v.parent as View
        return v
    }

    /**
     * Depth-first search for the first ListView, used for popup content that has no known id.
     */
    fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /**
     * Keyed by activity so each screen keeps its own list after an empty or loading view replaces
     * it in the layout.
     */
    private val lists = HashMap<Activity, RecyclerView>()

    /** The screen's list, kept once seen: an empty or loading state takes its place in the layout. */
    fun Activity.list(): RecyclerView? = lists[this] ?: findViewById<RecyclerView?>(R.id.recyclerView)?.also { lists[this] = it }
    /**
     * 0 while there is no list or adapter, so polls can compare counts before data arrives.
     */
    fun Activity.rows() = list()?.adapter?.itemCount ?: 0
    fun Activity.row(i: Int): View {
        var holder: RecyclerView.ViewHolder? = null
        // Rows bind after their data arrives, so this polls until position i has a view holder.
        waitUntil("row $i laid out") { holder = list()?.findViewHolderForAdapterPosition(i); holder != null }
        return holder!!.itemView
    }
    fun Activity.refresh(): SmartRefreshLayout = findViewById(R.id.smartRefreshLayout)
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.tab(i: Int) = findViewById<TabLayout>(R.id.tablayout).getTabAt(i)!!.view.performClick()
    /**
     * Labels of the pie's data set, or null while the chart has no data, which the empty-state
     * test expects.
     */
    fun Activity.slices() = findViewById<PieChart>(R.id.pie_chart).data?.dataSet?.entries?.map { it.label }

    /** Started through a LaunchConfig starter from a plain host screen. */
    inline fun <reified A : Activity> startedBy(start: (Activity) -> Unit): ActivityController<A> {
        // A bare Activity is only a host that captures the intent the starter sends.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        return Robolectric.buildActivity(A::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    fun pickDate(field: View, date: LocalDate) {
        field.performClick()
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the date listener's follow-up run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rankingFiltersDatesAndShopRowOpenShopDetail() {
        loginAs("admin")
        val main = launch<MainActivity>()
        val screen = main.window.decorView
        screen.find<TextView>("统计").performClick()
        waitUntil("regions") { screenText(main).contains("华东大区|35") && screenText(main).contains("华南大区") }
        // The region level shows the 华东大区 row with 35, and the position filter stays hidden there.
        assertFalse(screen.findViewById<View>(R.id.ll_position_type).isShown) // 岗位 only at the 个人 level

        screen.item("个人").performClick() // shop managers first, then clerks
        waitUntil("shop managers") { screenText(main).contains("王店长") }
        assertFalse(screenText(main).contains("赵敏"))
        screen.item("店员").performClick()
        // The clerk filter must replace the shop managers, not add to them.
        waitUntil("clerks") { screenText(main).contains("赵敏") && !screenText(main).contains("王店长") }

        screen.item("门店").performClick()
        waitUntil("shops") { screenText(main).contains("天河店") }
        assertFalse(screen.findViewById<View>(R.id.ll_position_type).isShown)

        // A start in December keeps the range in that month: the end moves to 1 January of the next year.
        val start = LocalDate.of(LocalDate.now().year - 1, 12, 31)
        // Picking the start is enough; the end is not picked.
        pickDate(screen.findViewById(R.id.rl_start_time), start)
        assertEquals("$start", main.text(R.id.tv_start_time))
        assertEquals("${start.plusDays(1)}", main.text(R.id.tv_end_time))
        // The date change reloads the ranking; it is done once the refresh layout is back to None.
        waitUntil("reload") { main.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state == RefreshState.None }

        // The shop row's cc_date body, not the row itself, opens the shop detail.
        screen.around("徐汇店", R.id.cc_date).performClick()
        val detail = next<StatisticsDetailedActivity>(main)
        // The detail lists only this shop's clerks: two rows, without staff from other shops.
        waitUntil("clerks of the shop") { detail.rows() == 2 && screenText(detail).contains("钱进") }
        assertEquals("徐汇店", detail.text(R.id.tvArea))
        assertFalse(screenText(detail).contains("孙丽"))
        // Tab 2 is the phone visit ranking, whose rows lack the 有效达成 label.
        detail.tab(2)
        waitUntil("phone visit ranking") { !screenText(detail).contains("有效达成") && screenText(detail).contains("赵敏|12") }
        // The open-status icon expands row 0's ll_expand part.
        detail.row(0).findViewById<View>(R.id.iv_open_status).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(detail.row(0).findViewById<View>(R.id.ll_expand).isShown)
        // A staff row's body opens that person's statistics screen.
        detail.window.decorView.around("赵敏", R.id.cc_date).performClick()
        assertEquals("赵敏", next<MemberStatisticsActivity>(detail).text(R.id.tv_manager_name))
    }

    @Test
    fun visitRankingRowsReusedFromMemberRowsShowTheRegionAgain() {
        loginAs("admin")
        val main = launch<MainActivity>()
        val screen = main.window.decorView
        screen.find<TextView>("统计").performClick()
        waitUntil("regions") { screenText(main).contains("华东大区|35") }
        val row = screen.item("华东大区")
        assertEquals(View.GONE, row.findViewById<View>(R.id.tv_big_area).visibility) // shown once, in tv_area
        screen.item("电话回访").performClick()
        waitUntil("phone visit tasks") { screenText(main).contains("华东大区|69") }
        // The region row is the same view object after the switch; its rebind must set tv_big_area
        // visible again rather than keep GONE from the member bind.
        assertTrue(screen.item("华东大区") === row)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tv_big_area).visibility)
    }

    @Test
    fun visitRankingRowOpensReturnTabForThatRegion() {
        loginAs("admin")
        // The intent carries cameraTag 1 as an extra.
        val main = launch<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("cameraTag", "1"))
        val screen = main.window.decorView
        screen.find<TextView>("统计").performClick()
        waitUntil("regions") { screenText(main).contains("华南大区") }
        screen.item("电话回访").performClick()
        waitUntil("phone visit tasks") { screenText(main).contains("华东大区|69") }

        // A region row in the visit ranking switches to the return-visit tab with that region
        // selected, instead of starting an activity.
        screen.around("华东大区", R.id.cc_date).performClick()
        // single() also asserts that exactly one such fragment exists.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<ReturnVisitFragment>().single().requireView()
        // Five staff of the region are listed once the tab is shown; staff outside it stay out.
        waitUntil("staff of the region") { tab.isShown && tab.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount == 5 }
        assertEquals("华东大区", tab.findViewById<TextView>(R.id.tvAllshop).text.toString())
        assertFalse(screenText(main).contains("吴加盟"))
        assertTrue(texts(tab).containsAll(listOf("电话回访任务量：", "电话回访完成量：", "微信回访任务量：", "微信回访完成量：")))

        // A staff row opens their statistics with the full region, area and shop path.
        tab.item("赵敏").performClick()
        val stats = next<MemberStatisticsActivity>(main)
        assertEquals("华东大区/上海小区/徐汇店", stats.text(R.id.tv_area_name))
        assertEquals("赵敏", stats.text(R.id.tv_manager_name))
    }

    @Test
    fun staffStatisticsShowPiesAndMemberListsFromOwnRankingRow() {
        loginAs("test")
        val main = launch<MainActivity>()
        val screen = main.window.decorView
        screen.find<TextView>("统计").performClick()
        waitUntil("own shop ranking") { screenText(main).contains("钱进") }
        // A shop clerk's ranking shows no region filter.
        assertFalse(screen.findViewById<View>(R.id.ll_area_type).isShown)
        screen.item("电话回访").performClick()
        waitUntil("phone visit tasks") { screenText(main).contains("赵敏|12") }
        screen.around("赵敏", R.id.cc_date).performClick()
        val stats = next<MemberStatisticsActivity>(main)
        assertEquals("徐汇店", stats.text(R.id.tv_area_name))

        // Each tab of the statistics screen swaps the pie to its own three or two labelled slices.
        waitUntil("phone pie") { stats.slices() == listOf("未接通", "五分钟内", "十分钟内") }
        assertTrue(stats.findViewById<PieChart>(R.id.pie_chart).data.dataSet.entries.sumOf { it.value.toDouble() } > 0)
        stats.tab(1)
        waitUntil("wechat pie") { stats.slices() == listOf("未回复", "回复小于5次", "回复小于10次") }
        stats.tab(2)
        waitUntil("in/out pie") { stats.slices() == listOf("呼入", "呼出") }

        // The member list first holds six not-visited members; the radio button switches to the
        // two visited ones.
        waitUntil("not visited members") { stats.rows() == 6 }
        stats.findViewById<RadioButton>(R.id.radio_button_return_visit).performClick()
        waitUntil("visited members") { stats.rows() == 2 }
        stats.row(0).performClick()
        val visits = next<ReturnVisitRecordActivity>(stats)
        // Opened from a member row, the record list holds ten visits and lacks the 替同事回访 entry
        // that the LaunchConfig start below shows.
        waitUntil("own visits of the member") { visits.rows() == 10 }
        assertFalse(screenText(visits).contains("替同事回访"))
    }

    @Test
    fun memberVisitsPageAndShowInfoExpensesAndShortcuts() {
        loginAs("test")
        // Member phone 13900000001 with "1" as the second argument.
        val visits = startedBy<ReturnVisitRecordActivity> { LaunchConfig.startReturnVisitRecordActivity(it, "13900000001", "1") }.get()
        waitUntil("first page") { visits.rows() == 10 }
        assertTrue(screenText(visits).contains("替同事回访"))
        // Counts of other staff's phone and WeChat visits for this member, expected 1 and 0.
        assertEquals("他人电话回访人数：1", visits.text(R.id.tv_other_phone_counts))
        assertEquals("他人微信回访人数：0", visits.text(R.id.tv_other_wechat_counts))
        val seed = server.state.remove("visits") // the next page fails, and the list keeps paging after it
        visits.refresh().autoLoadMore()
        waitUntil("failed page ended") { visits.refresh().state == RefreshState.None }
        server.state.add("visits", seed)
        visits.refresh().autoLoadMore()
        // Pages hold ten rows: the failed page added none, the second brings the total to 12, and
        // a further load adds nothing.
        waitUntil("second page") { visits.rows() == 12 && visits.refresh().state == RefreshState.None }
        visits.refresh().autoLoadMore()
        waitUntil("paging end") { visits.refresh().state == RefreshState.None }
        assertEquals(12, visits.rows())

        // Tab 0 shows member info and tab 2 expenses, each loaded on selection.
        visits.tab(0)
        waitUntil("member info") { screenText(visits).contains("徐汇医院") }
        visits.tab(2)
        waitUntil("expenses") { screenText(visits).contains("保湿面霜") }

        // The phone shortcut starts a dial intent for the member's number.
        visits.findViewById<View>(R.id.ll_phone_return_visit).performClick()
        val dial = shadowOf(visits).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900000001", dial.dataString)
        visits.findViewById<View>(R.id.ll_wechat_return_visit).performClick()
        // No WeChat app is installed under Robolectric, so its shortcut shows the not-installed
        // toast.
        assertEquals("未安装微信", lastToast())
    }

    @Test
    fun addVisitChecksTypeAndContentAndTheListShowsItOnReturn() {
        loginAs("test")
        val ctl = startedBy<ReturnVisitRecordActivity> { LaunchConfig.startReturnVisitRecordActivity(it, "13900000001", "1") }
        val visits = ctl.get()
        waitUntil("first page") { visits.rows() == 10 }
        visits.findViewById<View>(R.id.tvAddBt).performClick()
        val add = next<AddReturnVisitActivity>(visits)
        val save = add.findViewById<View>(R.id.tvSave)
        // Saving with no visit form chosen is refused before any request.
        save.performClick()
        assertEquals("请选择回访方式", lastToast())

        // The popup's list may not hold its three forms on first open, so each try either
        // dismisses the popup or clicks position 2 and ends the poll.
        waitUntil("visit forms") {
            add.findViewById<View>(R.id.qmui_rl).performClick()
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            val forms = findList(popup.contentView)?.takeIf { it.adapter?.count == 3 }
            if (forms == null) popup.dismiss() else forms.performItemClick(null, 2, 2)
            forms != null
        }
        assertEquals("到店回访", add.text(R.id.tvReturnVistStyle))
        // Content of only spaces is refused like empty content.
        add.findViewById<TextView>(R.id.etInputContent).text = "   "
        save.performClick()
        assertEquals("请输入回访内容", lastToast())
        add.findViewById<TextView>(R.id.etInputContent).text = "试用装反馈"
        save.performClick()
        waitUntil("saved") { lastToast() == "保存成功" }
        assertTrue(add.isFinishing)
        // Position 2 in the popup is saved as accessForm 3 for the logged-in user u4.
        val saved = server.rows("visits").last()
        assertEquals("3", saved["accessForm"].asString)
        assertEquals("u4", saved["userId"].asString)

        // Resuming reloads page one, which must now include the new visit while still holding ten
        // rows.
        ctl.pause().resume()
        waitUntil("new visit on the first page") {
            (visits.list()!!.adapter as ReturnVisitRecordAdapter).data.let { it.size == 10 && it.any { v -> v.accessContent == "试用装反馈" } }
        }
    }

    @Test
    fun callRecordsFilterByDateAndStatePlayAndListOthers() {
        loginAs("test")
        val call = server.rows("calls").first { it["id"].asInt == 1 } // today, connected, 3:05
        repeat(10) { server.state.getAsJsonArray("calls").add(call.deepCopy()) } // two pages of today's calls
        // Gives the recording a 185000 ms duration, which matches the 3:05 shown, so
        // ShadowMediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://rec.example/1.mp3"), ShadowMediaPlayer.MediaInfo(185000, 0))
        val visits = startedBy<ReturnVisitRecordActivity> { LaunchConfig.startReturnVisitRecordActivity(it, "13900000001", "1") }.get()
        waitUntil("visits") { visits.rows() == 10 }
        visits.window.decorView.item("询问面霜使用感受").performClick() // 赵敏's phone visit
        waitUntil("apollo ids") { shadowOf(visits).peekNextStartedActivity() != null }
        val ctl = Robolectric.buildActivity(CallRecordActivity::class.java, shadowOf(visits).nextStartedActivity).setup()
        val calls = ctl.get()
        // The call screen's extras name the staff and the member's phone.
        assertEquals("A1004" to "13900000001", calls.intent.getStringExtra("apolloId") to calls.intent.getStringExtra("phoneNumber"))
        waitUntil("own calls") { calls.rows() >= 1 }
        // Start date today plus a refresh narrows the list to today's connected calls: 11 in all,
        // so ten on page one.
        pickDate(calls.findViewById(R.id.tvStartTime), LocalDate.now())
        calls.refresh().autoRefresh()
        waitUntil("today's connected calls") { calls.refresh().state == RefreshState.None && calls.rows() == 10 }
        assertTrue(screenText(calls).contains("呼出00:03:05"))
        val seed = server.state.remove("calls") // the next page fails
        calls.refresh().autoLoadMore()
        waitUntil("failed page ended") { calls.refresh().state == RefreshState.None }
        server.state.add("calls", seed)
        calls.refresh().autoLoadMore()
        // The second page adds the eleventh call after the failed one.
        waitUntil("second page") { calls.rows() == 11 }
        ctl.pause().resume() // back from a call: the list again, from page 1
        waitUntil("reloaded") { calls.rows() == 10 && calls.list()!!.isShown }
        // tvStatus toggles between connected and unconnected calls; today has no unconnected call,
        // so the empty state shows.
        calls.findViewById<View>(R.id.tvStatus).performClick()
        waitUntil("no unconnected call today") { screenText(calls).contains("暂无数据") }
        calls.findViewById<View>(R.id.tvStatus).performClick()
        waitUntil("connected again") { calls.refresh().state == RefreshState.None && calls.rows() == 10 }

        // Tapping play starts the recording and swaps its icon to pause; a second tap stops it and
        // restores the play icon.
        calls.row(0).findViewById<View>(R.id.ll_play).performClick()
        waitUntil("playing") { shadowOf(calls.mMediaPlayer).state == ShadowMediaPlayer.State.STARTED }
        assertEquals(R.mipmap.icon_pause, shadowOf(calls.row(0).findViewById<ImageView>(R.id.iv_paly).drawable).createdFromResId)
        calls.row(0).findViewById<View>(R.id.ll_play).performClick()
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(calls.mMediaPlayer).state)
        assertEquals(R.mipmap.icon_paly, shadowOf(calls.row(0).findViewById<ImageView>(R.id.iv_paly).drawable).createdFromResId)
        val stopped = calls.mMediaPlayer
        calls.row(1).findViewById<View>(R.id.ll_play).performClick() // another recording: a new player
        // The stopped player is released when the other recording starts.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).state)
        waitUntil("the other recording playing") { shadowOf(calls.mMediaPlayer).state == ShadowMediaPlayer.State.STARTED }

        // Switching to other staff's records hides the status filter; loading more must not append
        // own calls, and resume reloads the colleague's list.
        calls.findViewById<View>(R.id.tvOtherRecord).performClick()
        waitUntil("a colleague's call") { screenText(calls).contains("呼出00:04:00") && calls.refresh().state == RefreshState.None }
        assertFalse(calls.findViewById<View>(R.id.tvStatus).isShown)
        calls.refresh().autoLoadMore() // pulling up must not mix the own calls in
        waitUntil("load more") { calls.refresh().state == RefreshState.None }
        assertEquals(1, calls.rows())
        ctl.pause().resume()
        waitUntil("the colleague's call again") { screenText(calls).contains("呼出00:04:00") }
        assertEquals(1, calls.rows())
    }

    @Test
    fun wechatRecordsShowOwnChatVoiceAndOthers() {
        loginAs("test")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://rec.example/v6.amr"), ShadowMediaPlayer.MediaInfo(5000, 0))
        // The first two own messages become short voices, and the colleague's list gets a reply and a
        // picture after its text: its rows reuse theirs.
        val log = server.state.getAsJsonArray("chats")
        // Entries 0 and 1 are set to type 34 in place. Then entry 1, already changed, is copied
        // twice with toUser A1005 and appended: once as type 1 with text 收到 and an empty url, once
        // as type 3. Every touched entry gets voiceTime 800 and, except the type 1 copy, a url
        // ending in its type.
        for ((i, type, text) in listOf(Triple(0, 34, ""), Triple(1, 34, ""), Triple(1, 1, "收到"), Triple(1, 3, ""))) {
            val c = if (type == 34) log[i].asJsonObject else log[i].deepCopy().asJsonObject.also { it.addProperty("toUser", "A1005"); log.add(it) }
            c.addProperty("messageType", type)
            c.addProperty("voiceTime", 800)
            c.getAsJsonObject("content").run { addProperty("text", text); addProperty("url", if (type == 1) "" else "http://rec.example/$type") }
        }
        val visits = startedBy<ReturnVisitRecordActivity> { LaunchConfig.startReturnVisitRecordActivity(it, "13900000001", "1") }.get()
        waitUntil("visits") { visits.rows() == 10 }
        val member = server.rows("members").first { it["memberMobile"].asString == "13900000001" }
        // With an empty isWechatFriend the click is refused with the 暂无记录 toast and starts
        // nothing.
        member.addProperty("isWechatFriend", "")
        visits.window.decorView.item("发送新品介绍").performClick() // 赵敏's WeChat visit
        waitUntil("member without WeChat") { lastToast() == "暂无记录" }
        member.addProperty("isWechatFriend", "wx_m1")
        visits.window.decorView.item("发送新品介绍").performClick()
        waitUntil("apollo ids") { shadowOf(visits).peekNextStartedActivity() != null }
        val ctl = Robolectric.buildActivity(WechatRecordActivity::class.java, shadowOf(visits).nextStartedActivity).setup()
        val chats = ctl.get()
        assertEquals("A1004" to "C2001", chats.intent.getStringExtra("apolloId") to chats.intent.getStringExtra("customerApolloId"))
        waitUntil("own chat with the member") { screenText(chats).contains("陈晓梅") }
        // The voice row is expected last in the list.
        val voice = chats.rows() - 1
        assertEquals("05“", chats.row(voice).findViewById<TextView>(R.id.tv_receive).text.toString())
        assertFalse(screenText(chats).contains("会员日提醒"))
        val row = chats.row(voice)
        row.performClick()
        val first = chats.mMediaPlayer
        // A second tap before preparation ends the first player (END) and starts a new one.
        row.performClick() // again before it is prepared
        waitUntil("voice playing") { shadowOf(chats.mMediaPlayer).state == ShadowMediaPlayer.State.STARTED }
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        val playing = chats.mMediaPlayer
        val seed = server.state.remove("chats") // the next page fails
        chats.refresh().autoLoadMore()
        waitUntil("failed page ended") { chats.refresh().state == RefreshState.None }
        server.state.add("chats", seed)
        // A failed page load also releases the player that was playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).state)

        // The colleague's list shows its text and the appended reply.
        chats.findViewById<View>(R.id.tvOtherRecord).performClick()
        waitUntil("a colleague's chat with the member") { screenText(chats).let { it.contains("会员日提醒") && it.contains("收到") } }
        ctl.pause().resume()
        waitUntil("the colleague's chat again") { screenText(chats).contains("会员日提醒") }
        assertFalse(screenText(chats).contains("好的，等您")) // neither as a row nor in the picture's reused row
    }

    @Test
    fun unknownStaffAndMemberWithoutVisitsShowEmptyStates() {
        loginAs("admin")
        val stats = startedBy<MemberStatisticsActivity> { LaunchConfig.startReturnVisitMemberActivity(it, "徐汇店", "无名", "u404", "wx_none") }.get()
        // Both lookups are refused for the unknown staff, so the chart keeps no data and the empty
        // state shows.
        waitUntil("both lookups refused") { ShadowToast.showedToast("未找到阿波罗ID") && ShadowToast.showedToast("员工不存在") }
        assertEquals(null, stats.slices())
        assertTrue(screenText(stats).contains("暂无数据"))

        val visits = startedBy<ReturnVisitRecordActivity> { LaunchConfig.startReturnVisitRecordActivity(it, "13900000004", "1") }.get()
        // This member has no visits, so the list shows its empty state.
        waitUntil("empty visit list") { screenText(visits).contains("暂无数据") }
        assertFalse(visits.findViewById<View>(R.id.tvAddBt).isShown) // only shop roles add visits
        assertFalse(visits.findViewById<View>(R.id.ll_phone_return_visit).isShown)
    }
}
