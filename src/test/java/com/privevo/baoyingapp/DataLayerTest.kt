/*
 * Runs the HomeNetWork singleton's requests against the test server from AppTestBase, with one
 * test per area of the app: login and profile, home statistics, the member list and member edits,
 * labels, expenses and activities, return visits, call and chat records, and camera captures with
 * order binding. Every request goes through `call`, which blocks until the response arrives, so
 * each assert sees a finished request. Several tests change server state and then read it back,
 * such as a password change, a member edit, an allocation or a binding. Within a test, later
 * assertions therefore depend on the earlier steps. Expected values come from the server's seeded
 * rows, and one expectation is computed from `server.rows` so it holds on any run date.
 */
package com.privevo.baoyingapp

import com.google.gson.Gson
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.member.entity.AddLabelBean
import com.privevo.baoyingapp.ui.member.entity.LabelEditBean
import com.privevo.baoyingapp.ui.member.entity.LabelListBean
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEditBean
import com.privevo.baoyingapp.ui.member.entity.MemberLabelListBean
import com.privevo.baoyingapp.ui.returnvisit.entity.ApolloIdRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordOtherRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.StatisticsRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordRequestOtherEntity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.OrderBindFaceBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.OrderBindFaceListBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.ShoppingGuideBean
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean
import com.privevo.baoyingapp.ui.user.entity.ChangePasswordBean
import com.privevo.baoyingapp.ui.user.entity.LoginBean
import com.privevo.baoyingapp.ui.user.entity.UserInfoBean
import com.privevo.baoyingapp.ui.user.entity.UserInfoEditBean
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's HomeNetWork calls, sent the way the view models send them, against the CRM stand-in. */
class DataLayerTest : AppTestBase() {

    /**
     * `LocalDate.toString` gives ISO `yyyy-MM-dd`, so `substring(0, 7)` later yields the current
     * `yyyy-MM` prefix.
     */
    private val today = LocalDate.now().toString()
    private val tomorrow = LocalDate.now().plusDays(1).toString() // the app's ranges end on the day after

    /**
     * The block has HomeNetWork as its receiver, so its suspend methods can be called by bare
     * name. `runBlocking` holds the test thread until the request returns, and any exception from
     * the request surfaces in the test.
     */
    private fun <T> call(block: suspend HomeNetWork.() -> T): T = runBlocking { HomeNetWork.getInstance().block() }

    /**
     * The bean is serialized with Gson, and the resulting JSON string is what `login` receives,
     * not the bean itself.
     */
    private fun login(name: String, password: String) = call { login(Gson().toJson(LoginBean(name, password))) }

    /** The member list filters as MemberFragment sends them: every key, "" for no filter. */
    private fun members(userId: String, page: Int, vararg filters: Pair<String, String>) = call {
        // Every key is given an empty default, and then `+ filters` is applied. Adding pairs to a
        // Map replaces keys that already exist, so a filter such as `memberImportance` overrides
        // its empty default rather than adding a second entry.
        getMemberList(mapOf("userId" to userId, "officeId" to "", "pageSize" to "20", "pageNo" to "$page", "type" to "", "memberMobile" to "",
            "strMoney" to "", "endMoney" to "", "isAllotStaff" to "", "memberImportance" to "", "memberNature" to "", "staffId" to "") + filters)
    }

    /**
     * Always asks as user `u4`, whoever the member is allotted to, and returns only
     * `data.memberInfo`.
     */
    private fun detail(mobile: String) = call { getMemberInfo(mapOf("userId" to "u4", "memberMobile" to mobile)) }.data.memberInfo

    @Test
    fun userLoginTreeInformationAndPassword() {
        // A wrong password gets `isSuccess` false, and the refusal text comes back in `msg`.
        val wrong = login("test", "wrong")
        assertFalse(wrong.isSuccess)
        assertEquals("用户名或密码错误", wrong.msg)
        val ok = login("test", "test2024")
        assertTrue(ok.isSuccess)
        // Account `test` resolves to user `u4`, the id the other tests use for this staff member,
        // and to its office id.
        assertEquals("u4", ok.data.user.id)
        assertEquals("HD00010101", ok.data.user.officeHDID)

        // The request is sent for `u2` and returns the root of the tree. The root has a single
        // child, and that child has the two stores.
        val tree = call { officeTtree(Gson().toJson(ShopListBean("u2"))) }.data.officeTree
        assertEquals("华东大区" to "o1", tree.name to tree.pIds)
        assertEquals(listOf("徐汇店", "静安店"), tree.childList.single().childList.map { it.name })

        assertEquals("13700000004", call { getUserInfo(UserInfoBean("u4")) }.data.wgjMobile)
        // The edit is followed by a fresh read, which proves the three fields persisted while
        // `stationName` stayed as it was.
        assertTrue(call { userInfoEdit(UserInfoEditBean("u4", "13711112222", "wx_new", "861111")) }.isSuccess)
        val info = call { getUserInfo(UserInfoBean("u4")) }.data
        assertEquals(listOf("徐汇店", "13711112222", "wx_new", "861111"), listOf(info.stationName, info.wgjMobile, info.wgjWxId, info.wgjImei))

        // After the change, the old password is refused and the new one accepted, so logins later
        // in this test must use the new one.
        assertTrue(call { changePassword(Gson().toJson(ChangePasswordBean("u4", "New@2024"))) }.isSuccess)
        assertFalse(login("test", "test2024").isSuccess)
        assertTrue(login("test", "New@2024").isSuccess)
    }

    @Test
    fun homeDayAndMonthAndPkRanking() {
        // This is the day request, spanning today up to tomorrow.
        val day = call { getHomeData(mapOf("userId" to "u4", "dateType" to "5", "beginTime" to today, "endTime" to tomorrow)) }
        assertTrue(day.isSuccess)
        with(day.data) {
            // The proportion is derived from task and finished: 1 of 6 is about 16.7, which the
            // server reports as "17".
            assertEquals(listOf("6", "1", "17"), listOf(memberNewTask, memberNewFinished, memberNewFinishProportion))
            assertEquals(listOf("1", "1", "1"), listOf(wxFriendNewFinished, returnPhoneFinished, returnWXFinished))
            assertEquals("徐汇店" to "赵敏", areaName to userName)
        }
        val month = call { getHomeData(mapOf("userId" to "u4", "dateType" to "4", "beginTime" to LocalDate.now().minusMonths(1).toString(), "endTime" to today)) }.data
        // Counts `u4`'s members created in the current month from the seeded rows. The month
        // figure is thus checked against data rather than a fixed number that would shift with the
        // run date.
        val createdThisMonth = server.rows("members").count {
            it["memberAllotStaffid"].asString == "u4" && it["memberCreated"].asString.startsWith(today.substring(0, 7))
        }
        assertEquals("$createdThisMonth", month.memberNewFinished)

        // The ranking is requested as `u3` over the last 30 days.
        val pk = call {
            getStatisticsList(mapOf("userId" to "u3", "queryType" to "3", "querySubclass" to "4", "queryUserType" to "8",
                "beginTime" to LocalDate.now().minusDays(30).toString(), "endTime" to tomorrow))
        }
        assertTrue(pk.isSuccess)
        // `total` is "1" even though `listData` has two entries, so `total` is not the row count
        // of this list.
        assertEquals("1", pk.total)
        // Rows arrive ordered by `finishQty`, 6 before 2, with matching `ranking` values.
        assertEquals(listOf("赵敏" to "6", "钱进" to "2"), pk.data.listData.map { it.salesclerkName to it.finishQty })
        assertEquals(listOf("1", "2"), pk.data.listData.map { it.ranking })
    }

    @Test
    fun memberListPagingFiltersDetailEditStickAndAllocation() {
        val first = members("u3", 1)
        assertTrue(first.isSuccess)
        // For `u3`, 21 members at a page size of 20 make 20 rows on page 1. `pageCount` holds the
        // row total (21), and `pageTotal` holds the pages, 21/20 rounded up = 2.
        assertEquals(listOf(20, 21, 2), listOf(first.data.memberInfoList.size, first.data.pageCount, first.data.pageTotal))
        assertEquals("2", first.total)
        assertEquals("13900000001", first.data.memberInfoList[0].memberMobile)
        // Page 2 holds the one remaining row.
        assertEquals(1, members("u3", 2).data.memberInfoList.size)
        // Asking past the last page still succeeds, returning an empty list and the same page
        // total.
        val past = members("u3", 3)
        assertTrue(past.isSuccess)
        assertTrue(past.data.memberInfoList.isEmpty())
        assertEquals("2", past.total)

        // `u4` sees 8 members, against 21 for `u3`.
        assertEquals(8, members("u4", 1).data.pageCount)
        assertEquals(listOf("13900000001"), members("u4", 1, "memberImportance" to "1").data.memberInfoList.map { it.memberMobile })
        assertEquals(listOf("13900000001"), members("u4", 1, "strMoney" to "1000").data.memberInfoList.map { it.memberMobile })
        assertEquals(listOf("13900000002"), members("u4", 1, "memberMobile" to "13900000002").data.memberInfoList.map { it.memberMobile })
        // With `isAllotStaff` "2", `u3` has 9 members. After the allocation at the end of this
        // test, the same query gives 8.
        assertEquals(9, members("u3", 1, "isAllotStaff" to "2").data.pageCount)
        // A mobile fragment matching nothing yields an empty list.
        assertTrue(members("u4", 1, "memberMobile" to "139999").data.memberInfoList.isEmpty())

        assertEquals("徐汇店" to "13", detail("13900000001").let { it.memberStationname to it.memberExpenseTime })
        // Named arguments set three fields, and the others keep the bean's defaults.
        val edit = MemberInfoEditBean(memberName = "陈晓梅", memberHobby = "跑步", memberImportance = "1")
        // `memberInfoEdit` takes the edited bean as a JSON string under `params`, next to plain
        // `userId` and `memberMobile` keys.
        assertTrue(call { memberInfoEdit(mapOf("userId" to "u4", "memberMobile" to "13900000001", "params" to Gson().toJson(edit))) }.isSuccess)
        assertEquals("跑步", detail("13900000001").memberHobby)
        // One edit produces one log entry (`total` "1") whose `editLogList` has two rows. The rows
        // hold the hobby after and before the change, in that order.
        val logs = call { getEditRecordList(mapOf("userId" to "u4", "memberMobile" to "13900000001", "pageSize" to "10", "pageNo" to "1")) }
        assertEquals("1", logs.total)
        assertEquals(listOf("跑步", "瑜伽"), logs.data.editLogList.map { it.memberHobby })
        // `reserved11` carries the editing user's name, the same name the home data reports for
        // `u4`.
        assertEquals("赵敏", logs.data.editLogList[0].reserved11)

        // After pinning member `...05`, `u4`'s list starts with `...01` and then `...05`.
        assertTrue(call { memberToTop(mapOf("userId" to "u4", "memberMobile" to "13900000005", "up" to "0")) }.isSuccess)
        assertEquals(listOf("13900000001", "13900000005"), members("u4", 1).data.memberInfoList.take(2).map { it.memberMobile })

        // The allocation info for this member lists two staff candidates. Reassigning to `u5` then
        // shows `u5`'s name in the member detail.
        val allocation = call { getAllocationInfo(mapOf("userId" to "u3", "memberMobile" to "13900000013")) }.data
        assertEquals(listOf("赵敏", "钱进"), allocation.userList.map { it.staffName })
        assertTrue(call { memberAllocation(mapOf("userId" to "u3", "memberMobile" to "13900000013", "staffId" to "u5")) }.isSuccess)
        assertEquals("钱进", detail("13900000013").memberAllotStaffname)
        assertEquals(8, members("u3", 1, "isAllotStaff" to "2").data.pageCount)
    }

    @Test
    fun labelsListAddDuplicateAndMemberTags() {
        // The second argument selects the list: "0" is used for the preset labels, "1" for the
        // custom ones. `param1` "1" marks a label attached to this member.
        val preset = call { getLabelList(LabelListBean("13900000001", "0", 1, 10)) }
        // Label responses are checked with `isSuccess1`, not `isSuccess`.
        assertTrue(preset.isSuccess1)
        assertEquals(listOf("1", "0", "0", "0"), preset.data.element.map { it.param1 })

        val added = call { addLabel(AddLabelBean("爱跑步")) }
        assertTrue(added.isSuccess1)
        // Adding a name that already exists is refused with a message.
        val duplicate = call { addLabel(AddLabelBean("敏感肌")) }
        assertFalse(duplicate.isSuccess1)
        assertEquals("标签已存在", duplicate.msg)

        // Afterwards the member's labels are exactly the two ids sent.
        assertTrue(call { memberLabelEdit(LabelEditBean("13900000001", listOf("2", added.data.id))) }.isSuccess1)
        assertEquals(listOf("抗衰老", "爱跑步"), call { getMemberLabelList(MemberLabelListBean("13900000001")) }.data.map { it.content })
        val custom = call { getLabelList(LabelListBean("13900000001", "1", 1, 10)) }.data.element
        // The newly added label is listed last among the custom labels and is marked as attached.
        assertEquals(listOf("喜欢直播" to "0", "周末到店" to "0", "爱跑步" to "1"), custom.map { it.content to it.param1 })
    }

    @Test
    fun expensesAndActivities() {
        // An empty `commName` means no name filter.
        fun expenses(page: Int, name: String = "") = call {
            getExpenseRecordList(mapOf("userId" to "u4", "memberMobile" to "13900000001", "pageSize" to "10", "pageNo" to "$page", "commName" to name))
        }
        val first = expenses(1)
        assertEquals("2", first.total)
        // Page 1 shows 10 rows. `pageCount` is the 12-row total, and `total` "2" is 12/10 rounded
        // up. `expenseDetailsOtherList` separately carries one row from another store.
        assertEquals(listOf(10, 12, 1), listOf(first.data.expenseDetailsList.size, first.data.pageCount, first.data.expenseDetailsOtherList.size))
        assertEquals("静安店", first.data.expenseDetailsOtherList[0].expenseDStationname)
        // Page 2 holds the 2 remaining rows, and page 3 is empty.
        assertEquals(2, expenses(2).data.expenseDetailsList.size)
        assertTrue(expenses(3).data.expenseDetailsList.isEmpty())
        // The name filter matches by substring, so "面霜" returns rows of one product only.
        assertEquals(listOf("保湿面霜"), expenses(1, "面霜").data.expenseDetailsList.map { it.expenseDCommname }.distinct())

        // The base request has an empty remark, and each call adds its own `activityContent`.
        val add = mapOf("userId" to "u4", "memberMobile" to "13900000001", "activityStartTime" to today, "activityEndTime" to today, "remark" to "")
        // Empty activity content is refused with a message.
        val failed = call { addActivities(add + ("activityContent" to "")) }
        assertFalse(failed.isSuccess)
        assertEquals("请输入活动内容", failed.msg)
        assertTrue(call { addActivities(add + ("activityContent" to "试妆会")) }.isSuccess)
        val list = call { getActiveRecordList(mapOf("userId" to "u4", "memberMobile" to "13900000001", "pageSize" to "10", "pageNo" to "1")) }
        // The new activity is listed first among the three records.
        assertEquals(3, list.data.activityRecordInfoList.size)
        assertEquals(listOf("试妆会", "赵敏", "徐汇店"), list.data.activityRecordInfoList[0].let { listOf(it.activityContent, it.userName, it.activityStationname) })
    }

    @Test
    fun returnVisitsAddListsAndStatistics() {
        // The two `isMonthAcc` values select two lists. Adding a visit for `...04` moves that
        // member from one list to the other: 2→3 and 6→5.
        fun staffList(isMonthAcc: String) = call {
            getStaffReturnVisitList(mapOf("userId" to "u3", "staffId" to "u4", "startTime" to today, "endTime" to tomorrow, "pageSize" to "10",
                "pageNo" to "1", "isMonthAcc" to isMonthAcc))
        }.data.accessMemberList.map { it.memberMobile }
        // Picks `u4`'s row out of `u3`'s overview and returns its phone-visit task together with
        // today's finished count as an Int.
        fun phoneDone() = call { getReturnVisitList(mapOf("userId" to "u3", "officeId" to "")) }.data.returnBackUserTaskModelList
            .single { it.userId == "u4" }.let { it.returnPhoneTask to it.returnPhoneFinishNow.toInt() }
        val before = phoneDone()
        assertEquals(listOf("13900000001", "13900000002"), staffList("1"))
        assertEquals(6, staffList("2").size)

        val visit = mapOf("userId" to "u4", "memberMobile" to "13900000004")
        // An `accessForm` of "9" is refused with a message, while "1" is accepted.
        val failed = call { addReturnVisitRecord(visit + ("accessForm" to "9") + ("accessContent" to "x")) }
        assertFalse(failed.isSuccess)
        assertEquals("请选择回访类型", failed.msg)
        assertTrue(call { addReturnVisitRecord(visit + ("accessForm" to "1") + ("accessContent" to "询问近况")) }.isSuccess)

        val page = mapOf("userId" to "u4", "pageNo" to "1", "pageSize" to "10")
        val records = call { getMemberReturnRecord(page + ("memberMobile" to "13900000004")) }.data
        // The stored form "1" is returned as its display label.
        assertEquals(listOf("电话回访" to "询问近况"), records.accessRecordInfoList.map { it.accessForm to it.accessContent })
        // The infix `to` binds looser than `+`, so this compares against `"12" to (before.second +
        // 1)`. The task stays "12" and the finished count rises by one.
        assertEquals("12" to before.second + 1, phoneDone())
        assertEquals(3, staffList("1").size)
        assertEquals(5, staffList("2").size)

        // `getMemberReturnRecord` returns every staff member's records plus counts of others'
        // calls and chats. `getMemberReturnVisitList` returns only records made by the asking
        // user.
        val all = call { getMemberReturnRecord(page + ("memberMobile" to "13900000001")) }
        val mine = call { getMemberReturnVisitList(page + ("memberMobile" to "13900000001")) }
        assertEquals("2" to "2", all.total to all.data.pageTotal)
        assertEquals("1" to "0", all.data.otherCallNum to all.data.otherWeChatNum)
        assertEquals(listOf("赵敏"), mine.data.accessRecordInfoList.map { it.userName }.distinct())
        assertEquals("2", mine.total)
        // A member with one record has an empty page 2.
        assertTrue(call { getMemberReturnRecord(page + ("memberMobile" to "13900000004") + ("pageNo" to "2")) }.data.accessRecordInfoList.isEmpty())
    }

    @Test
    fun wgjApolloCallsChatsAndStatistics() {
        // The WeChat id maps to an Apollo id, and an unknown id fails by `isSuccess1`.
        assertEquals("A1004", call { getApolloId(ApolloIdRequestEntity("wx_zhao")) }.data.apolloId)
        assertFalse(call { getApolloId(ApolloIdRequestEntity("wx_nobody")) }.isSuccess1)

        val from = LocalDate.now().minusDays(30).toString()
        // The state argument splits calls: "1" returns records 1, 3 and 4, and "0" returns record
        // 2.
        fun calls(state: String) = call { getCallRecordList(CallRecordRequestEntity("A1004", "13900000001", from, tomorrow, state, "10", "1")) }
        val connected = calls("1")
        assertTrue(connected.isSuccess1)
        assertEquals(listOf(1, 3, 4), connected.data.element.map { it.id })
        assertEquals(listOf(2), calls("0").data.element.map { it.id })
        // The "other" call list is keyed only by Apollo id and mobile.
        assertEquals(listOf(6), call { getCallRecordListOther(CallRecordOtherRequestEntity("A1004", "13900000001")) }.data.map { it.id })

        val range = StatisticsRequestEntity("A1004", from, tomorrow)
        // The statistics fields are literally named `1`, `2` and `3`, hence the backticks.
        assertEquals(listOf("1", "3", "1"), call { getCallStatistics(range) }.data.let { listOf(it.`1`, it.`2`, it.`3`) })
        assertEquals(listOf("1", "4", "5"), call { getToInStatistics(range) }.data.let { listOf(it.`1`, it.`2`, it.`3`) })
        assertEquals(listOf("1", "1", "0"), call { getWechatStatistics(range) }.data.let { listOf(it.`1`, it.`2`, it.`3`) })

        val chats = call { getWeChatRecordList(WechatRecordRequestEntity("A1004", "C2001", from, tomorrow, "10", "1")) }
        assertEquals(listOf(1, 2, 3, 6), chats.data.element.map { it.id })
        assertEquals(1, chats.data.totalPage)
        // The other-chat list, queried without a date range, returns only record 5.
        assertEquals(listOf(5), call { getWeChatRecordListOther(WechatRecordRequestOtherEntity("A1004", "C2001")) }.data.map { it.id })
    }

    @Test
    fun cameraCapturesOrdersBindingAndPushRead() {
        val captures = call { getShopGuideList(ShoppingGuideBean("u4", "1", "10")) }
        assertTrue(captures.isSuccess1)
        // Captures come back in the order N2, N1, N3.
        assertEquals(listOf("N2", "N1", "N3"), captures.data.element.map { it.notifyId })

        // Re-fetches the order list on each call, so it sees the server's current binding state.
        fun orders() = call { getFaceOrderList(mapOf("stationId" to "HD00010101", "userId" to "u4", "pageSize" to "10", "pageNo" to "1")) }
        val list = orders()
        assertTrue(list.isSuccess)
        assertEquals(listOf("OD1", "OD2", "OD3"), list.data.orders.map { it.orderId })
        // The 3 orders fit on one page.
        assertEquals(3 to 1, list.data.count to list.data.totalPage)
        assertEquals(listOf("洁面乳", "面膜"), call { getFaceOrderDetail(mapOf("orderId" to "OD3")) }.data.list.map { it.itemTitle })

        val od1 = list.data.orders[0]
        // The faces offered for binding are looked up by the order's `payTime`.
        assertEquals(listOf("N2", "N1"), call { getOrderBindFaceList(OrderBindFaceListBean("u4", od1.payTime)) }.data.map { it.notifyId })
        val bind = OrderBindFaceBean("N2", "F2", od1.memberPhone, "xxx", "vip")
        assertTrue(call { orderBindFace(bind) }.isSuccess1)
        // After the first bind, the order's `memberFaceId` reads "1". Binding the same face again
        // is refused, with the reason in `errorMessage`.
        assertEquals("1", orders().data.orders[0].memberFaceId)
        val twice = call { orderBindFace(bind) }
        assertFalse(twice.isSuccess1)
        assertEquals("此顾客已绑定", twice.errorMessage)

        // Builds an OkHttp JSON body from the pairs, for the endpoints that take a raw
        // `RequestBody`.
        fun json(vararg p: Pair<String, String>) = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(mapOf(*p)))
        assertTrue(call { memberBind(json("faceId" to "FACE3", "userId" to "", "userMobile" to "13900000003", "userName" to "黄伟")) }.isSuccess1)
        // The bind shows up on capture N3: its first face object now has `customerStatus` "1" and
        // the given mobile.
        val face = call { getShopGuideList(ShoppingGuideBean("u4", "1", "10")) }.data.element.single { it.notifyId == "N3" }.objects[0]
        assertEquals("1" to "13900000003", face.customerStatus to face.customer.userMobile)
        // An empty mobile is refused, with the reason in `message`.
        assertEquals("请输入手机号", call { memberBind(json("faceId" to "FACE3", "userMobile" to "")) }.message)

        assertTrue(call { memberReceive(mapOf("textId" to "T1")) }.isSuccess1)
        // `memberReceive` appends the `textId` to the server's `pushRead` array.
        assertEquals("T1", server.state.getAsJsonArray("pushRead")[0].asString)
    }
}
