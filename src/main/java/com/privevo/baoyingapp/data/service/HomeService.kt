/*
 * Declares the Retrofit endpoints the app calls for staff, members, labels, coupons, camera
 * shopping-guide data, push binding, login, and call or chat logs. Each method is a suspend
 * function, so callers run it inside a coroutine. Retrofit throws on a non-2xx status and
 * otherwise decodes the response into a BaseResult. Paths without a scheme resolve against the
 * base URL of the Retrofit instance that builds this interface, while full URLs go straight to
 * their own host. Requests carry form fields, a body serialized by the configured converter, or
 * URL query parameters.
 */
package com.privevo.baoyingapp.data.service

import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.service.aliyun_push.entity.ShoppingGuideEntity
import com.privevo.baoyingapp.ui.home.entity.HomeTask
import com.privevo.baoyingapp.ui.member.entity.ActiveRecordEntity
import com.privevo.baoyingapp.ui.member.entity.AddLabelBean
import com.privevo.baoyingapp.ui.member.entity.AddLabelEntity
import com.privevo.baoyingapp.ui.member.entity.AllocationInfoEntity
import com.privevo.baoyingapp.ui.member.entity.CouponAcquireBean
import com.privevo.baoyingapp.ui.member.entity.CouponEntity
import com.privevo.baoyingapp.ui.member.entity.EditRecordEntity
import com.privevo.baoyingapp.ui.member.entity.ExpenseRecordEntity
import com.privevo.baoyingapp.ui.member.entity.LabelEditBean
import com.privevo.baoyingapp.ui.member.entity.LabelEntity
import com.privevo.baoyingapp.ui.member.entity.LabelListBean
import com.privevo.baoyingapp.ui.member.entity.MemberEntity
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity
import com.privevo.baoyingapp.ui.member.entity.MemberLabel
import com.privevo.baoyingapp.ui.member.entity.MemberLabelListBean
import com.privevo.baoyingapp.ui.member.entity.PreparationEntity
import com.privevo.baoyingapp.ui.member.entity.StaffListEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ApolloIdRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ApolloIdResultEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.CallElement
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordOtherRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnMemberVisitEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnStaffVisitEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnUserInfo
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnVisitEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.StatisticsRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.StatisticsResultEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatElement
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordRequestOtherEntity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.FaceOrderDetailEntity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.FaceOrderListEntity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.OrderBindFaceBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.OrderBindFaceListBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.ShoppingGuideBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.ShoppingGuideListEntity
import com.privevo.baoyingapp.ui.shopselect.entity.ShopSelectEntity
import com.privevo.baoyingapp.ui.shopselect.entity.ShowGuideEntity
import com.privevo.baoyingapp.ui.statistics.entity.StatisticData
import com.privevo.baoyingapp.ui.user.entity.BindPushBean
import com.privevo.baoyingapp.ui.user.entity.GuideBean
import com.privevo.baoyingapp.ui.user.entity.LoginEntity
import com.privevo.baoyingapp.ui.user.entity.UserInfoEntity

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Holds no state; the implementation comes from Retrofit, so each method must keep an HTTP
 * annotation and a supported parameter annotation.
 */
interface HomeService {

    /**
     * Sends userId as a URL query parameter on a GET against the base URL, so an empty string
     * still adds the parameter with an empty value.
     */
    @GET("employees/search")
    suspend fun getStaffList(@Query("userId") userId: String): BaseResult<StaffListEntity>

    /**
     * The calls from here through getLabelList share one absolute host, bypass the base URL and
     * send their bean as the request body. The tag/user/find result decodes straight into a
     * mutable list of MemberLabel.
     */
    @POST("http://service-a.example/crm/api/rest/1.0/tag/user/add")
    suspend fun memberLabelEdit(@Body dataBean: LabelEditBean): BaseResult<Any>

    @POST("http://service-a.example/crm/api/rest/1.0/tag/add")
    suspend fun addLabel(@Body dataBean: AddLabelBean): BaseResult<AddLabelEntity>

    @POST("http://service-a.example/crm/api/rest/1.0/tag/user/find")
    suspend fun getMemberLabelList(@Body dataBean: MemberLabelListBean): BaseResult<MutableList<MemberLabel>>

    @POST("http://service-a.example/crm/api/rest/1.0/tag/list/find")
    suspend fun getLabelList(@Body dataBean: LabelListBean): BaseResult<LabelEntity>

    /**
     * The camera-data calls use a second absolute host. Entrance and checkout zone data come from
     * sibling paths, and the checkout call decodes into a plain list of ShoppingGuideEntity rather
     * than a wrapper entity.
     */
    @POST("http://service-b.example/tp/api/camera/data/zone/entrance")
    suspend fun getShopGuideList(@Body dataBean: ShoppingGuideBean): BaseResult<ShoppingGuideListEntity>

    @POST("http://service-b.example/tp/api/camera/tag/find")
    suspend fun isShowGuide(@Body data: GuideBean): BaseResult<ShowGuideEntity>

    /**
     * Returns BaseResult<Any>, so callers get no typed payload.
     */
    @POST("http://service-b.example/tp/api/camera/data/bind")
    suspend fun orderBindFace(@Body dataBean: OrderBindFaceBean): BaseResult<Any>

    @POST("http://service-b.example/tp/api/camera/data/zone/checkout")
    suspend fun getOrderBindFaceList(@Body dataBean: OrderBindFaceListBean): BaseResult<List<ShoppingGuideEntity>>

    @POST("camera/push/read")
    @FormUrlEncoded
    suspend fun memberReceive(@FieldMap map: Map<String, String>): BaseResult<Any>

    /**
     * Sends a prebuilt OkHttp RequestBody unchanged, so the caller chooses the content type and
     * encoding instead of the converter.
     */
    @POST("camera/user/bind")
    suspend fun memberBind(@Body requestBody: RequestBody): BaseResult<Any>

    @POST("Member/stick")
    @FormUrlEncoded
    suspend fun memberToTop(@FieldMap map: Map<String, String>): BaseResult<Any>

    /**
     * Bind and unbind take the same BindPushBean type and differ only in the last path segment, so
     * one bean can serve both.
     */
    @POST("http://service-b.example/tp/api/push/device/bind")
    suspend fun bindPush(@Body data: BindPushBean): BaseResult<Any>

    @POST("http://service-b.example/tp/api/push/device/unbind")
    suspend fun unbindPush(@Body data: BindPushBean): BaseResult<Any>

    /**
     * The Member, ActivityRecord, Expense, faceIdOrder and pk calls below post form fields
     * relative to the base URL; callers decide the keys, and an empty map sends an empty form
     * body.
     */
    @FormUrlEncoded
    @POST("Member/ApifindList")
    suspend fun getMemberList(@FieldMap map: Map<String, String>): BaseResult<MemberEntity>

    /**
     * Posts to allocationTaskMember and returns no typed data. getAllocationInfo, despite its
     * similar name, reads from a different path into AllocationInfoEntity.
     */
    @FormUrlEncoded
    @POST("Member/allocationTaskMember")
    suspend fun memberAllocation(@FieldMap map: Map<String, String>): BaseResult<Any>

    @FormUrlEncoded
    @POST("Member/allocation")
    suspend fun getAllocationInfo(@FieldMap map: Map<String, String>): BaseResult<AllocationInfoEntity>

    @FormUrlEncoded
    @POST("Member/ApifindDetail")
    suspend fun getMemberInfo(@FieldMap map: Map<String, String>): BaseResult<MemberInfoEntity>

    @FormUrlEncoded
    @POST("Member/EditDetail")
    suspend fun memberInfoEdit(@FieldMap map: Map<String, String>): BaseResult<Any>

    @FormUrlEncoded
    @POST("Member/EditDetailLogList")
    suspend fun getEditRecordList(@FieldMap map: Map<String, String>): BaseResult<EditRecordEntity>

    @FormUrlEncoded
    @POST("ActivityRecord/ApifindList")
    suspend fun getActiveRecordList(@FieldMap map: Map<String, String>): BaseResult<ActiveRecordEntity>

    /**
     * Reads expense records through a path named ByMobile; the caller's map decides which key
     * carries the number.
     */
    @FormUrlEncoded
    @POST("Expense/ApifindListByMobile")
    suspend fun getExpenseRecordList(@FieldMap map: Map<String, String>): BaseResult<ExpenseRecordEntity>

    @FormUrlEncoded
    @POST("ActivityRecord/addActivityRecord")
    suspend fun addActivities(@FieldMap map: Map<String, String>): BaseResult<Any>

    @FormUrlEncoded
    @POST("faceIdOrder/queryOrder")
    suspend fun getFaceOrderList(@FieldMap map: Map<String, String>): BaseResult<FaceOrderListEntity>

    @FormUrlEncoded
    @POST("faceIdOrder/queryDetail")
    suspend fun getFaceOrderDetail(@FieldMap map: Map<String, String>): BaseResult<FaceOrderDetailEntity>

    /**
     * The home page and the pk page both sit under the pk path and decode into HomeTask and
     * StatisticData.
     */
    @FormUrlEncoded
    @POST("pk/homePage")
    suspend fun getHomeData(@FieldMap map: Map<String, String>): BaseResult<HomeTask>

    @FormUrlEncoded
    @POST("pk/pkPage")
    suspend fun getStatisticsList(@FieldMap map: Map<String, String>): BaseResult<StatisticData>


    /**
     * The AccessRecord calls read return-visit data at statistic, vest, member and staff level and
     * add records. getMemberReturnVisitList and getMemberReturnRecord use different paths but
     * decode into the same ReturnMemberVisitEntity.
     */
    @FormUrlEncoded
    @POST("AccessRecord/ApiAccessStatisticsList")
    suspend fun getReturnVisitList(@FieldMap map: Map<String, String>): BaseResult<ReturnVisitEntity>

    @FormUrlEncoded
    @POST("AccessRecord/ApifindListByVest")
    suspend fun getMemberReturnVisitList(@FieldMap map: Map<String, String>): BaseResult<ReturnMemberVisitEntity>

    @FormUrlEncoded
    @POST("AccessRecord/addAccessRecord")
    suspend fun addReturnVisitRecord(@FieldMap map: Map<String, String>): BaseResult<Any>

    @FormUrlEncoded
    @POST("AccessRecord/ApifindList")
    suspend fun getMemberReturnRecord(@FieldMap map: Map<String, String>): BaseResult<ReturnMemberVisitEntity>

    @FormUrlEncoded
    @POST("AccessRecord/staffAccessMemberList")
    suspend fun getStaffReturnVisitList(@FieldMap map: Map<String, String>): BaseResult<ReturnStaffVisitEntity>

    @FormUrlEncoded
    @POST("Sys/ApifindDictList")
    suspend fun getPreparationList(@FieldMap map: Map<String, String>): BaseResult<PreparationEntity>

    /**
     * Reads a user from the Sys path into ReturnUserInfo. It is a different route from getApolloId
     * below, which posts a typed bean to the second host.
     */
    @FormUrlEncoded
    @POST("Sys/ApifindUser")
    suspend fun getApolloIdByUserId(@FieldMap map: Map<String, String>): BaseResult<ReturnUserInfo>

    /**
     * Takes no parameters, so Retrofit posts an empty body.
     */
    @POST("coupon/activity/list")
    suspend fun getCouponList(): BaseResult<CouponEntity>

    @POST("coupon/acquire")
    suspend fun couponAcquire(@Body dataBean: CouponAcquireBean): BaseResult<Any>

    /**
     * Both office-tree calls put their one string into the params query parameter even though the
     * method is POST, so the value is URL-encoded and no body content is sent.
     */
    @POST("http://service-b.example/sellHelper/api/rest/1.0/User/officeTtree")
    suspend fun officeTtree(@Query("params") data: String): BaseResult<ShopSelectEntity>

    @POST("http://service-b.example/sellHelper/api/rest/1.0/User/officeTtreeUp")
    suspend fun officeTtreeUp(@Query("params") data: String): BaseResult<ShopSelectEntity>

    /**
     * Login and the password change send one string in the form field params over https. The CRM
     * information calls next to them use http and a field map.
     */
    @FormUrlEncoded
    @POST("https://service-b.example/sellHelper/api/rest/1.0/User/Login")
    suspend fun login(@Field("params") data: String): BaseResult<LoginEntity>

    @FormUrlEncoded
    @POST("http://service-b.example/sellHelper/api/rest/1.0/User/queryCrmInformation")
    suspend fun getUserInfo(@FieldMap map: Map<String, String>): BaseResult<UserInfoEntity>

    @FormUrlEncoded
    @POST("http://service-b.example/sellHelper/api/rest/1.0/User/updateCrmInformation")
    suspend fun userInfoEdit(@FieldMap map: Map<String, String>): BaseResult<Any>

    @FormUrlEncoded
    @POST("https://service-b.example/sellHelper/api/rest/1.0/User/editUserPassWord")
    suspend fun changePassword(@Field("params") data: String): BaseResult<Any>

    /**
     * From here to the end, the calls post a typed bean to call-log and chat-log paths under the
     * wgj prefix on the second host.
     */
    @POST("http://service-b.example/wgj/api/apollo/id/find")
    suspend fun getApolloId(@Body dataBean: ApolloIdRequestEntity): BaseResult<ApolloIdResultEntity>

    @POST("http://service-b.example/wgj/api/phone/log/find")
    suspend fun getCallRecordList(@Body params: CallRecordRequestEntity): BaseResult<CallRecordEntity>

    /**
     * The exclude variants decode into a bare mutable list of elements instead of the wrapper
     * entity returned by the matching find calls.
     */
    @POST("http://service-b.example/wgj/api/phone/log/exclude")
    suspend fun getCallRecordListOther(@Body dataBean: CallRecordOtherRequestEntity): BaseResult<MutableList<CallElement>>

    /**
     * The call-time, call-type and chat-time statistics calls share StatisticsRequestEntity and
     * StatisticsResultEntity, so only the path differs between them.
     */
    @POST("http://service-b.example/wgj/api/phone/log/time/find")
    suspend fun getCallStatistics(@Body dataBean: StatisticsRequestEntity): BaseResult<StatisticsResultEntity>

    @POST("http://service-b.example/wgj/api/phone/log/type/find")
    suspend fun getToInStatistics(@Body dataBean: StatisticsRequestEntity): BaseResult<StatisticsResultEntity>

    @POST("http://service-b.example/wgj/api/chat/log/find")
    suspend fun getWeChatRecordList(@Body dataBean: WechatRecordRequestEntity): BaseResult<WechatRecordEntity>

    @POST("http://service-b.example/wgj/api/chat/log/exclude")
    suspend fun getWeChatRecordListOther(@Body dataBean: WechatRecordRequestOtherEntity): BaseResult<MutableList<WechatElement>>

    @POST("http://service-b.example/wgj/api/chat/log/time/find")
    suspend fun getWechatStatistics(@Body dataBean: StatisticsRequestEntity): BaseResult<StatisticsResultEntity>

}
