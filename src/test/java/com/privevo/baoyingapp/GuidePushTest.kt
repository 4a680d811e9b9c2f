/*
 * Drives the guide screens through Robolectric. The main screen's guide tab lists camera captures
 * and orders, and `OrderBindFaceListActivity` binds an order to a chosen face.
 * `FloatWindowService` turns a pushed arrival into a member card shown as an overlay window, and
 * several dialogs report the user's choice. Tests change the server's seeded capture and order
 * rows, launch a screen, poll with `waitUntil` for asynchronous responses, and then check the
 * views and the server rows. Overlays are read from the shadowed WindowManager of the activity or
 * the application. The face box is located by drawing a `LocationPhotoView` into a bitmap and
 * scanning for red columns, which needs native graphics mode.
 */
package com.privevo.baoyingapp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerImpl
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.dialog.CommonDialog
import com.privevo.baoyingapp.app.dialog.ImageDialog
import com.privevo.baoyingapp.app.dialog.LocationImageDialog
import com.privevo.baoyingapp.app.dialog.SelectCenterDialog
import com.privevo.baoyingapp.app.dialog.SelectDialog
import com.privevo.baoyingapp.app.listener.OnConfirmClickListener
import com.privevo.baoyingapp.app.service.FloatWindowService
import com.privevo.baoyingapp.app.widget.LocationPhotoView
import com.privevo.baoyingapp.ui.MainActivity
import com.privevo.baoyingapp.ui.member.ModifyMemberInfoActivity
import com.privevo.baoyingapp.ui.member.dialog.WeChatEditDialog
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity
import com.privevo.baoyingapp.ui.shopping_guidie.OrderBindFaceListActivity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.Order
import com.privevo.baoyingapp.ui.shopping_guidie.fragment.ShoppingGuideFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.weigan.loopview.LoopView
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Relies on AppTestBase for `server`, `launch`/`next`, `loginAs`, `waitUntil`, `dialogView`,
 * `texts`, `find`, `screenText` and `lastToast`.
 */
class GuidePushTest : AppTestBase() {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Lists the views added through this context's WindowManager, as recorded by Robolectric's
     * shadow. Activity windows are read through the activity and service windows through the
     * application, so each test passes the matching context.
     */
    private fun overlays(context: Context): List<View> =
        Shadow.extract<ShadowWindowManagerImpl>(context.getSystemService(WindowManager::class.java) as WindowManagerImpl).views

    /**
     * The list is not laid out on its own under Robolectric. Forcing an exact 720×1440 measure and
     * layout binds the visible rows, so a view holder exists, and the `!!` fails for a position
     * not laid out within that height.
     */
    private fun RecyclerView.row(i: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY))
        layout(0, 0, 720, 1440)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun RecyclerView.rowText(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()


    /**
     * Returns the server's live row rather than a copy. Edits made through it change what the
     * server serves next, and `first` throws if the id is absent.
     */
    private fun capture(notifyId: String) = server.rows("captures").first { it["notifyId"].asString == notifyId }

    /** A push as the camera service sends it: captureTime in epoch milliseconds. */
    private fun pushJson(notifyId: String): String {
        // The row is copied so that converting `captureTime` leaves the server's row in its text
        // form.
        val json = capture(notifyId).deepCopy()
        val time = LocalDateTime.parse(json["captureTime"].asString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // The local `yyyy-MM-dd HH:mm:ss` time is read in the system zone and sent as an
        // epoch-millisecond string.
        json.addProperty("captureTime", time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli().toString())
        // The push wraps the capture as `json` beside `textId` "T-<notifyId>", which is the id
        // later expected in `pushRead`.
        return JsonObject().apply { addProperty("textId", "T-$notifyId"); add("json", json) }.toString()
    }

    /** A 400×300 grey camera picture on disk, for a capture's url. */
    private fun picture(): String {
        val file = File.createTempFile("capture", ".png")
        // The picture is 400 px wide, the width that the face coordinates are measured against.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        return file.absolutePath
    }

    /** The columns the face box is drawn in, as shares of the picture's shown width. */
    private fun boxColumns(view: LocationPhotoView): Pair<Float, Float> {
        // Drawing is only meaningful once the image is set and the view has a size.
        waitUntil("picture shown") { view.drawable != null && view.width > 0 && view.height > 0 }
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(shot))
        // Keeps every column with a pixel whose red is above 200 and green below 120. The grey
        // background has red 136, so only the box outline qualifies.
        val red = (0 until view.width).filter { x -> (0 until view.height).any { y -> shot.getPixel(x, y).let { Color.red(it) > 200 && Color.green(it) < 120 } } }
        // Returns the first and last red columns as shares of the view width. `first()` throws if
        // no box was drawn.
        return red.first() / view.width.toFloat() to red.last() / view.width.toFloat()
    }

    private fun assertBox(expected: Pair<Float, Float>, actual: Pair<Float, Float>) {
        // Allows 2% of the width either way, for scaling and stroke width.
        assertEquals(expected.first, actual.first, 0.02f)
        assertEquals(expected.second, actual.second, 0.02f)
    }

    /**
     * Uses a plain launched Activity as the starting context, lets `start` fire the intent from
     * it, and returns the activity it started, cast to A.
     */
    private inline fun <reified A : Activity> startedBy(start: (Context) -> Unit): A {
        val from = launch<Activity>()
        start(from)
        return next(from)
    }

    /**
     * Every guide test opens the main screen with `cameraTag` "1" and then clicks the guide tab.
     */
    private fun mainWithGuide() = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("cameraTag", "1"))

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun guideTabShowsCameraRecordsPictureMemberWindowAndOrders() {
        loginAs("test")
        capture("N1").addProperty("url", picture()) // face at x100–220 of 400
        val main = mainWithGuide()
        main.window.decorView.find<TextView>("导购").performClick()
        val guide = main.supportFragmentManager.fragments.filterIsInstance<ShoppingGuideFragment>().single().requireView()
        val records = guide.findViewById<RecyclerView>(R.id.recyclerView)
        // The three seeded captures must load before rows are read.
        waitUntil("camera records") { records.adapter?.itemCount == 3 }
        assertEquals(listOf("新会员", "老顾客", "新会员"), (0..2).map { records.rowText(it, R.id.tv_name) })
        assertEquals("总消费金额：4762.00", records.rowText(1, R.id.tv_total_consume))
        val refresh = guide.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // The first load-more starts a request that returns no further rows. The count stays at 3,
        // and a second load-more is no longer accepted.
        assertTrue(refresh.autoLoadMore())
        waitUntil("last page") { refresh.state == RefreshState.None }
        assertEquals(3, records.adapter?.itemCount)
        assertFalse(refresh.autoLoadMore())

        records.row(1).findViewById<View>(R.id.iv_image).performClick()
        // Capture N1's face spans x 100 to 220 of 400, which gives the expected shares 100/400 =
        // 0.25 and 220/400 = 0.55.
        assertBox(0.25f to 0.55f, boxColumns(dialogView().findViewById(R.id.iv_big_picture)))
        ShadowDialog.getLatestDialog().dismiss()

        records.row(1).performClick()
        // Tapping a row adds a member card to the activity's window manager, and the newest
        // overlay is taken.
        val window = overlays(main).last()
        val card = texts(window)
        assertTrue(card.toString(), card.containsAll(listOf("老会员", "VIP", "女性", "31-40", "喜悦", "10:15:00", "4762.00", "399.00", "保湿面霜")))
        // Receiving closes the card without starting any activity.
        window.findViewById<View>(R.id.tv_receive).performClick()
        assertFalse(overlays(main).contains(window))
        assertEquals(null, shadowOf(main).nextStartedActivity) // no push behind the guide's window

        // Switches the tab to the order list.
        guide.findViewById<View>(R.id.qmuiLinear2).performClick()
        val orders = guide.findViewById<RecyclerView>(R.id.recyclerView_order)
        waitUntil("orders") { orders.adapter?.itemCount == 3 }
        assertEquals(listOf("未关联", "已关联", "未关联"), (0..2).map { orders.rowText(it, R.id.tv_status) })
        // An order that is already linked only raises a toast. An unlinked one starts the bind
        // screen carrying the `Order` as the serializable `faceOrderInfo` extra.
        orders.row(1).performClick()
        assertEquals("此订单已关联", lastToast())
        orders.row(0).performClick()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(OrderBindFaceListActivity::class.java.name, started.component?.className)
        assertEquals("OD1", (started.getSerializableExtra("faceOrderInfo") as Order).orderId)
    }

    @Test
    fun emptyOrderListShowsNoDataAndRefusedListsEndTheirRefresh() {
        loginAs("test")
        val main = mainWithGuide()
        main.window.decorView.find<TextView>("导购").performClick()
        val guide = main.supportFragmentManager.fragments.filterIsInstance<ShoppingGuideFragment>().single().requireView()
        val records = guide.findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = guide.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        // Waits for the first refresh to end, so that the later idle check belongs to the new
        // refresh.
        waitUntil("camera records") { records.adapter?.itemCount == 3 && refresh.state == RefreshState.None }
        // Without the captures table the refresh is refused: the refresh still ends and the list
        // keeps its 3 earlier rows.
        synchronized(server) { server.state().remove("captures") }
        refresh.autoRefresh()
        waitUntil("records refused") { refresh.state == RefreshState.None }
        assertEquals(3, records.adapter?.itemCount)

        guide.findViewById<View>(R.id.qmuiLinear2).performClick()
        val orders = guide.findViewById<RecyclerView>(R.id.recyclerView_order)
        val refreshOrders = guide.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout_order)
        waitUntil("orders") { orders.adapter?.itemCount == 3 && refreshOrders.state == RefreshState.None }
        // An empty orders array gives the no-data view with the list hidden. Removing the table
        // afterwards gives a refused refresh that must still end.
        synchronized(server) { server.state().add("orders", com.google.gson.JsonArray()) }
        refreshOrders.autoRefresh()
        waitUntil("no orders") { screenText(main).contains("暂无数据") && !orders.isShown }
        synchronized(server) { server.state().remove("orders") }
        refreshOrders.autoRefresh()
        waitUntil("orders refused") { refreshOrders.state == RefreshState.None }
    }

    @Test
    fun captureWithoutFaceObjectsShowsNewMemberDefaults() {
        loginAs("test")
        // With no face objects, the row falls back to the new-member label and a zero total, and
        // its picture can still be opened.
        capture("N1").add("objects", com.google.gson.JsonArray())
        val main = mainWithGuide()
        main.window.decorView.find<TextView>("导购").performClick()
        val records = main.supportFragmentManager.fragments.filterIsInstance<ShoppingGuideFragment>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("camera records") { records.adapter?.itemCount == 3 }
        assertEquals("新会员|总消费金额：0", "${records.rowText(1, R.id.tv_name)}|${records.rowText(1, R.id.tv_total_consume)}")
        records.row(1).findViewById<View>(R.id.iv_image).performClick()
        assertTrue(dialogView().findViewById<View>(R.id.iv_big_picture).isShown)

        // The `Order` is built from the server's row the same way the order list would deliver it.
        val order = Gson().fromJson(server.rows("orders").first { it["orderId"].asString == "OD1" }, Order::class.java)
        val bind = startedBy<OrderBindFaceListActivity> { LaunchConfig.startOrderBindFaceListActivity(it, order) }
        waitUntil("faces") { bind.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 2 }
        val faces = bind.findViewById<RecyclerView>(R.id.recyclerView)
        // This layout uses its own total-consumption id, `tv_total_consumet`.
        assertEquals("新会员|总消费金额：0", "${faces.rowText(1, R.id.tv_name)}|${faces.rowText(1, R.id.tv_total_consumet)}")
        faces.row(1).findViewById<View>(R.id.qumi_image_view).performClick()
        assertTrue(dialogView().findViewById<View>(R.id.iv_big_picture).isShown)
    }

    @Test
    fun orderIsBoundToAChosenFace() {
        loginAs("test")
        val order = Gson().fromJson(server.rows("orders").first { it["orderId"].asString == "OD1" }, Order::class.java)
        val bind = startedBy<OrderBindFaceListActivity> { LaunchConfig.startOrderBindFaceListActivity(it, order) }
        val goods = bind.findViewById<RecyclerView>(R.id.recyclerView_commodity)
        waitUntil("faces and goods") { bind.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 2 && goods.adapter?.itemCount == 1 }
        val faces = bind.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(screenText(bind), screenText(bind).contains("599.00|商品总数量|1|销售员工|赵敏"))
        // The goods list is opened before its row text is read.
        bind.findViewById<View>(R.id.ll_open).performClick()
        assertEquals(" 商品：精华液", goods.rowText(0, R.id.tv_commodity_name))

        // Faces are listed with the later capture first.
        assertEquals(listOf("11:40:00", "10:15:00"), (0..1).map { faces.rowText(it, R.id.tv_time) })
        // The second face is already bound, so tapping it only raises a toast.
        faces.row(1).performClick()
        assertEquals("此顾客已绑定", lastToast())
        faces.row(0).performClick()
        dialogView().find<View>("确认").performClick()
        waitUntil("bound") { lastToast() == "关联成功" }
        // After the bind, the screen finishes. The passed `Order` reads "2" for `memberFaceId`,
        // the server's row reads "1", and the capture's face is marked bound.
        assertTrue(bind.isFinishing)
        assertEquals("2", order.memberFaceId)
        assertEquals("1", server.rows("orders").first { it["orderId"].asString == "OD1" }["memberFaceId"].asString)
        assertEquals("1", capture("N2")["objects"].asJsonArray[0].asJsonObject["customerStatus"].asString)
    }

    @Test
    fun bindRefusedByTheServerStaysOnTheListAndEmptyGuideShowsNoData() {
        loginAs("test")
        val order = Gson().fromJson(server.rows("orders").first { it["orderId"].asString == "OD1" }, Order::class.java)
        val bind = startedBy<OrderBindFaceListActivity> { LaunchConfig.startOrderBindFaceListActivity(it, order) }
        // the list is out of the view tree while the status layout shows loading
        waitUntil("faces") { bind.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.itemCount == 2 }
        val faces = bind.findViewById<RecyclerView>(R.id.recyclerView)
        // The face is marked bound on the server after the list has loaded. The screen still
        // offers it, the request is refused, and the screen stays open.
        synchronized(server) { capture("N2")["objects"].asJsonArray[0].asJsonObject.addProperty("customerStatus", "1") }
        faces.row(0).performClick()
        dialogView().find<View>("确认").performClick()
        waitUntil("refusal") { lastToast() == "此顾客已绑定" }
        assertFalse(bind.isFinishing)

        // Account `jlt` gets an empty guide list.
        loginAs("jlt")
        val main = mainWithGuide()
        main.window.decorView.find<TextView>("导购").performClick()
        waitUntil("empty guide") { screenText(main).contains("暂无数据") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pushedArrivalShowsTheMemberWindow() {
        // Lets the service believe overlay permission is granted.
        ShadowSettings.setCanDrawOverlays(true)
        capture("N1").addProperty("url", picture())
        // `ACTION_INPUT` carries the push JSON in `extParam1`.
        val input = Intent(app, FloatWindowService::class.java).setAction(FloatWindowService.ACTION_INPUT).putExtra("extParam1", pushJson("N1"))
        val controller = Robolectric.buildService(FloatWindowService::class.java, input).create().startCommand(0, 1)
        waitUntil("window") { overlays(app).isNotEmpty() }
        val window = overlays(app).single()
        assertTrue(texts(window).containsAll(listOf("老会员", "VIP", "女性", "31-40", "喜悦", "4762.00", "399.00", "保湿面霜")))

        val big = window.findViewById<View>(R.id.iv_big_picture)
        // The thumbnail opens the large picture, a tap on the picture hides it, and a tap on the
        // card closes the window.
        window.findViewById<View>(R.id.qumi_image_view).performClick()
        assertEquals(View.VISIBLE, big.visibility)
        assertBox(0.25f to 0.55f, boxColumns(big as LocationPhotoView))
        big.performClick()
        assertEquals(View.GONE, big.visibility)
        window.performClick()
        assertTrue(overlays(app).isEmpty())

        // Repeating the same push leaves exactly one overlay.
        controller.withIntent(input).startCommand(0, 2)
        assertEquals(1, overlays(app).size)
        // the next arrival has no customer record: the card shows a new member, not the last visitor's data
        capture("N1")["objects"].asJsonArray[0].asJsonObject.remove("customer")
        controller.withIntent(Intent(input).putExtra("extParam1", pushJson("N1"))).startCommand(0, 3)
        assertTrue(texts(overlays(app).single()).containsAll(listOf("新会员", "无")))
        assertFalse(texts(overlays(app).single()).contains("4762.00"))
        // `ACTION_KILL` makes the service stop itself, and destroying it removes its overlays.
        controller.withIntent(Intent(app, FloatWindowService::class.java).setAction(FloatWindowService.ACTION_KILL)).startCommand(0, 4)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
        assertTrue(overlays(app).isEmpty())
    }

    @Test
    fun pushedMemberIsConfirmedAndThePushMarkedRead() {
        loginAs("test")
        mainWithGuide()
        ShadowSettings.setCanDrawOverlays(true)
        val input = Intent(app, FloatWindowService::class.java).setAction(FloatWindowService.ACTION_INPUT).putExtra("extParam1", pushJson("N1"))
        Robolectric.buildService(FloatWindowService::class.java, input).create().startCommand(0, 1)
        val window = overlays(app).last()
        // Receiving closes the card and starts `ModifyMemberInfoActivity` from the application
        // context. That intent is used to build the activity.
        window.findViewById<View>(R.id.tv_receive).performClick()
        assertFalse(overlays(app).contains(window))
        val modify = Robolectric.buildActivity(ModifyMemberInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("陈晓梅", modify.findViewById<EditText>(R.id.etName).text.toString())
        assertEquals("13900000001", modify.findViewById<EditText>(R.id.etPhone).text.toString())

        // An empty phone number is refused and the form stays open.
        modify.findViewById<EditText>(R.id.etPhone).setText("")
        modify.findViewById<View>(R.id.tvCommit).performClick()
        waitUntil("refusal") { lastToast() == "请输入手机号" }
        assertFalse(modify.isFinishing)

        modify.findViewById<EditText>(R.id.etPhone).setText("13900000001")
        modify.findViewById<EditText>(R.id.etMemberLevel).setText("金卡")
        modify.findViewById<View>(R.id.tvCommit).performClick()
        // A successful commit marks the push read and writes the new level into capture N1's
        // customer record.
        waitUntil("push read") { server.state().getAsJsonArray("pushRead").map { it.asString }.contains("T-N1") }
        assertEquals("修改成功", lastToast())
        assertTrue(modify.isFinishing)
        assertEquals("金卡", capture("N1")["objects"].asJsonArray[0].asJsonObject["customer"].asJsonObject["userLevel"].asString)

        // a push whose objects list is empty opens the form empty
        capture("N2").add("objects", com.google.gson.JsonArray())
        // A fresh service instance gets the N2 push, whose capture has no face objects.
        Robolectric.buildService(FloatWindowService::class.java, Intent(input).putExtra("extParam1", pushJson("N2"))).create().startCommand(0, 1)
        overlays(app).last().findViewById<View>(R.id.tv_receive).performClick()
        val empty = Robolectric.buildActivity(ModifyMemberInfoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("", empty.findViewById<EditText>(R.id.etName).text.toString())
    }

    @Test
    fun dialogsShowTheirContentAndReturnTheChoice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val chosen = mutableListOf<Any>()

        // This form takes a title, content and two buttons, and only the confirm button's listener
        // adds "confirm".
        CommonDialog.start(activity, "标题", "内容", "去修改", "正确", View.OnClickListener { chosen.add("confirm") })
        assertTrue(texts(dialogView()).containsAll(listOf("标题", "内容", "去修改", "正确")))
        dialogView().find<View>("正确").performClick()
        // This form shows just one button. Only one "confirm" ends up in `chosen` across both
        // dialogs.
        CommonDialog.start(activity, "标题", "去修改", View.OnClickListener { chosen.add("confirm") })
        assertFalse(texts(dialogView()).contains("正确"))
        dialogView().find<View>("去修改").performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val pick = object : OnConfirmClickListener<Int> { override fun onConfirmClick(value: Int) { chosen.add(value) } }
        for (show in listOf<() -> Unit>({ SelectDialog.start(activity, listOf("甲", "乙", "丙"), pick) }, { SelectCenterDialog.start(activity, listOf("甲", "乙", "丙"), pick) })) {
            show()
            val wheel = dialogView().findViewById<LoopView>(R.id.loopView)
            // A drag from y 300 up to y 220 turns each wheel one item, so both dialogs report
            // index 1.
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 220f, MotionEvent.ACTION_UP to 220f)) {
                wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50f, y, 0))
            }
            dialogView().find<View>("确定").performClick()
        }

        ImageDialog.start(activity, R.mipmap.ic_launcher)
        assertTrue(dialogView().findViewById<View>(R.id.iv_big_picture).isShown)
        // The location dialog is given coordinate pairs for its box, and only its visibility is
        // checked here.
        LocationImageDialog.start(activity, "http://img.example/n1.jpg", listOf(listOf("100", "120"), listOf("220", "260")))
        assertTrue(dialogView().findViewById<View>(R.id.iv_big_picture).isShown)

        // Copies a seeded member and sets its WeChat id, which the dialog pre-fills.
        val member = Gson().fromJson(server.rows("members")[0].deepCopy().apply { addProperty("isWechatFriend", "wx_old") }, MemberInfoEntity.MemberBean::class.java)
        WeChatEditDialog.start(activity, member, object : OnConfirmClickListener<String> { override fun onConfirmClick(value: String) { chosen.add(value) } })
        val input = dialogView().findViewById<EditText>(R.id.et_content)
        assertEquals("wx_old", input.text.toString())
        // Input that is only spaces is refused with a toast.
        input.setText("  ")
        dialogView().find<View>("确定").performClick()
        assertEquals("请输入客户微信号", lastToast())
        // Surrounding spaces are trimmed before the value reaches the listener.
        input.setText(" wx_new ")
        dialogView().find<View>("确定").performClick()

        // Records every reported choice in order: one "confirm", two wheel indexes and the trimmed
        // WeChat id.
        assertEquals(listOf<Any>("confirm", 1, 1, "wx_new"), chosen)
    }
}
