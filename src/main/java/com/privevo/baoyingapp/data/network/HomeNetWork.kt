/*
 * Wraps the Retrofit HomeService interface in one shared object whose suspend methods the data
 * layer calls to reach the remote endpoints. The companion hands out a single lazily built
 * HomeNetWork, and that instance creates its service proxy only on the first request, through
 * RetrofitClient. Most methods pass their argument through untouched and return the service's
 * BaseResult as it is; getUserInfo and userInfoEdit instead copy chosen bean fields into a
 * key/value map first. No call here catches exceptions, so anything the service throws reaches the
 * calling coroutine.
 */
package com.privevo.baoyingapp.data.network

import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.network.RetrofitClient
import com.privevo.baoyingapp.app.service.aliyun_push.entity.ShoppingGuideEntity
import com.privevo.baoyingapp.data.service.HomeService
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
import com.privevo.baoyingapp.ui.user.entity.UserInfoBean
import com.privevo.baoyingapp.ui.user.entity.UserInfoEditBean
import com.privevo.baoyingapp.ui.user.entity.UserInfoEntity

import okhttp3.RequestBody

class HomeNetWork {
    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked read in getInstance on
         * other threads, so a thread never sees a stale null after another has published the
         * instance.
         */
        @Volatile
        private var netWork: HomeNetWork? = null

        /**
         * Double-checked locking: the unlocked read is the fast path once the instance exists, and
         * the second check inside the lock stops two racing threads from both constructing.
         * Example: threads A and B both read null; A takes the lock, builds and stores; B then
         * takes the lock, sees A's object and returns it.
         */
        fun getInstance() =
            netWork ?: synchronized(this) {
                netWork ?: HomeNetWork().also { netWork = it }
            }

        /**
         * Without the JvmName, this getter would compile to getInstance() and clash with the
         * function above; renaming it lets both exist and gives Java callers instance().
         */
        val instance: HomeNetWork @JvmName("instance") get() = getInstance()
    }

    /**
     * The lazy delegate defers building the proxy until the first request, so RetrofitClient must
     * be ready by then; the default lazy mode is synchronized, so concurrent first calls share one
     * proxy.
     */
    private val mService by lazy {
        RetrofitClient.getInstance().create(HomeService::class.java)
    }


    suspend fun login(params: String): BaseResult<LoginEntity> {
        // The string goes out exactly as given, so the caller does any encoding or formatting of
        // the login parameters.
        return mService.login(params)
    }

    suspend fun changePassword(params: String): BaseResult<Any> {
        return mService.changePassword(params)
    }

    /**
     * Sends only the user id, under the key userId, rather than the whole bean.
     */
    suspend fun getUserInfo(dataBean: UserInfoBean): BaseResult<UserInfoEntity> {
        val map = mapOf("userId" to dataBean.userId)
        return mService.getUserInfo(map)
    }

    suspend fun userInfoEdit(dataBean: UserInfoEditBean): BaseResult<Any> {
        // Only these four bean fields are sent, each under a key spelled like the field; any other
        // field on the bean is dropped before the request.
        val map = mapOf(
            "userId" to dataBean.userId,
            "wgjMobile" to dataBean.wgjMobile,
            "wgjWxId" to dataBean.wgjWxId,
            "wgjImei" to dataBean.wgjImei
        )
        return mService.userInfoEdit(map)
    }

    suspend fun officeTtree(params: String): BaseResult<ShopSelectEntity> {
        // Both office tree calls take a raw string and return the same ShopSelectEntity shape,
        // differing only in which service method they hit.
        return mService.officeTtree(params)
    }

    suspend fun officeTtreeUp(params: String): BaseResult<ShopSelectEntity> {
        return mService.officeTtreeUp(params)
    }

    suspend fun bindPush(params: BindPushBean): BaseResult<Any> {
        // The bean is handed over whole, so its own fields decide the request content.
        return mService.bindPush(params)
    }

    suspend fun unBindPush(params: BindPushBean): BaseResult<Any> {
        // Forwards to the service's unbindPush, whose name is spelled differently from this
        // wrapper's.
        return mService.unbindPush(params)
    }

    suspend fun getHomeData(map: Map<String, String>): BaseResult<HomeTask> {
        // The map is forwarded unchanged, so the caller must supply every key the endpoint
        // expects.
        return mService.getHomeData(map)
    }

    //查询分析
    suspend fun getStatisticsList(map: Map<String, String>): BaseResult<StatisticData> {
        return mService.getStatisticsList(map)
    }

    suspend fun getShopGuideList(dataBean: ShoppingGuideBean): BaseResult<ShoppingGuideListEntity> {
        // The bean goes over whole, unlike getUserInfo, which extracts fields into a map.
        return mService.getShopGuideList(dataBean)
    }

    //人脸单列表
    suspend fun getFaceOrderList(map: Map<String, String>): BaseResult<FaceOrderListEntity> {
        return mService.getFaceOrderList(map)

    }

    //人脸单列表详情
    suspend fun getFaceOrderDetail(map: Map<String, String>): BaseResult<FaceOrderDetailEntity> {
        return mService.getFaceOrderDetail(map)
    }

    //关键字搜索导购
    suspend fun getOrderBindFaceList(dataBean: OrderBindFaceListBean): BaseResult<List<ShoppingGuideEntity>> {
        // The result is a plain list of guide entities rather than a paged wrapper entity.
        return mService.getOrderBindFaceList(dataBean)
    }

    //人脸单绑定导购
    suspend fun orderBindFace(dataBean: OrderBindFaceBean): BaseResult<Any> {
        return mService.orderBindFace(dataBean)
    }

    //绑定会员
    suspend fun memberReceive(map: Map<String, String>): BaseResult<Any> {
        return mService.memberReceive(map)
    }

    //登录页是否强制绑定导购
    suspend fun isShowGuide(dataBean: GuideBean): BaseResult<ShowGuideEntity> {
        return mService.isShowGuide(dataBean)
    }

    suspend fun memberBind(body: RequestBody): BaseResult<Any> {
        // The body is already built by the caller, which therefore also chooses its content type
        // and encoding.
        return mService.memberBind(body)
    }

    //会员展示
    suspend fun getMemberList(map: Map<String, String>): BaseResult<MemberEntity> {
        // Like the other map-based queries here, any paging or filter keys come from the caller's
        // map.
        return mService.getMemberList(map)
    }

    //待分派会员列表
    suspend fun getPreparationList(map: Map<String, String>): BaseResult<PreparationEntity> {
        return mService.getPreparationList(map)
    }

    suspend fun getMemberInfo(map: Map<String, String>): BaseResult<MemberInfoEntity> {
        return mService.getMemberInfo(map)
    }

    //获取分派信息
    suspend fun getAllocationInfo(map: Map<String, String>): BaseResult<AllocationInfoEntity> {
        return mService.getAllocationInfo(map)
    }

    //分配会员
    suspend fun memberAllocation(map: Map<String, String>): BaseResult<Any> {
        // Returns BaseResult of Any, so callers can only use its status fields, not a typed
        // payload.
        return mService.memberAllocation(map)
    }

    //查询修改记录
    suspend fun getEditRecordList(map: Map<String, String>): BaseResult<EditRecordEntity> {
        return mService.getEditRecordList(map)
    }

    //查询消费记录
    suspend fun getExpenseRecordList(map: Map<String, String>): BaseResult<ExpenseRecordEntity> {
        return mService.getExpenseRecordList(map)
    }

    //查询活动记录
    suspend fun getActiveRecordList(map: Map<String, String>): BaseResult<ActiveRecordEntity> {
        return mService.getActiveRecordList(map)
    }

    //会员信息编辑
    suspend fun memberInfoEdit(map: Map<String, String>): BaseResult<Any> {
        return mService.memberInfoEdit(map)
    }

    //添加活动
    suspend fun addActivities(map: Map<String, String>): BaseResult<Any> {
        return mService.addActivities(map)
    }

    //获取优惠券展示
    suspend fun getCouponList(): BaseResult<CouponEntity> {
        // Takes no arguments, so the service must obtain any user or shop context some other way.
        return mService.getCouponList()
    }

    //领取优惠券
    suspend fun couponAcquire(dataBean: CouponAcquireBean): BaseResult<Any> {
        return mService.couponAcquire(dataBean)
    }

    //获取标签库列表
    suspend fun getLabelList(dataBean: LabelListBean): BaseResult<LabelEntity> {
        return mService.getLabelList(dataBean)
    }

    //获取会员现有标签
    suspend fun getMemberLabelList(dataBean: MemberLabelListBean): BaseResult<MutableList<MemberLabel>> {
        // Returns a mutable list, so callers can add or remove labels locally before sending an
        // edit through memberLabelEdit.
        return mService.getMemberLabelList(dataBean)
    }

    //新增标签接口
    suspend fun addLabel(dataBean: AddLabelBean): BaseResult<AddLabelEntity> {
        return mService.addLabel(dataBean)
    }

    //编辑会员标签接口
    suspend fun memberLabelEdit(dataBean: LabelEditBean): BaseResult<Any> {
        return mService.memberLabelEdit(dataBean)
    }

    //会员置顶接口
    suspend fun memberToTop(map: Map<String, String>): BaseResult<Any> {
        return mService.memberToTop(map)
    }

    //获取员工选择树
    suspend fun getStaffList(userId: String): BaseResult<StaffListEntity> {
        // Passes the user id as a bare string argument instead of in a map or bean.
        return mService.getStaffList(userId)
    }

    //获取回访记录
    suspend fun getReturnVisitList(map: Map<String, String>): BaseResult<ReturnVisitEntity> {
        return mService.getReturnVisitList(map)
    }

    //添加回访
    suspend fun addReturnVisitRecord(map: Map<String, String>): BaseResult<Any> {
        return mService.addReturnVisitRecord(map)
    }

    //员工未读回访列表
    suspend fun getStaffReturnVisitList(map: Map<String, String>): BaseResult<ReturnStaffVisitEntity> {
        return mService.getStaffReturnVisitList(map)
    }

    //获取阿波罗ID
    suspend fun getApolloIdByUserId(map: Map<String, String>): BaseResult<ReturnUserInfo> {
        // Sends a map and returns ReturnUserInfo, while getApolloId below takes a request entity
        // and returns a separate result type.
        return mService.getApolloIdByUserId(map)
    }

    //查询回访未读记录
    suspend fun getMemberReturnVisitList(map: Map<String, String>): BaseResult<ReturnMemberVisitEntity> {
        // Both member return visit queries return ReturnMemberVisitEntity and differ only in which
        // service method they call.
        return mService.getMemberReturnVisitList(map)
    }

    //查询回访历史记录
    suspend fun getMemberReturnRecord(map: Map<String, String>): BaseResult<ReturnMemberVisitEntity> {
        return mService.getMemberReturnRecord(map)
    }

    //获取电话回访
    suspend fun getCallRecordList(dataBean: CallRecordRequestEntity): BaseResult<CallRecordEntity> {
        // Returns a CallRecordEntity wrapper, whereas the Other variant below yields a bare list
        // of CallElement.
        return mService.getCallRecordList(dataBean)
    }


    //获取电话回访
    suspend fun getCallRecordListOther(dataBean: CallRecordOtherRequestEntity): BaseResult<MutableList<CallElement>> {
        // Uses a separate request entity type, so callers must build a different bean than for
        // getCallRecordList.
        return mService.getCallRecordListOther(dataBean)
    }


    //获取微信回访
    suspend fun getWeChatRecordList(dataBean: WechatRecordRequestEntity): BaseResult<WechatRecordEntity> {
        // Mirrors the call record pair: this one returns a wrapper entity and the Other variant
        // returns a bare list.
        return mService.getWeChatRecordList(dataBean)
    }

    //获取微信回访
    suspend fun getWeChatRecordListOther(dataBean: WechatRecordRequestOtherEntity): BaseResult<MutableList<WechatElement>> {
        return mService.getWeChatRecordListOther(dataBean)
    }

    suspend fun getApolloId(dataBean: ApolloIdRequestEntity): BaseResult<ApolloIdResultEntity> {
        return mService.getApolloId(dataBean)
    }

    //获取电话回访统计
    suspend fun getCallStatistics(dataBean: StatisticsRequestEntity): BaseResult<StatisticsResultEntity> {
        // The three statistics calls share StatisticsRequestEntity and StatisticsResultEntity, so
        // one request bean can be reused across them.
        return mService.getCallStatistics(dataBean)
    }

    //获取微信回访统计
    suspend fun getWechatStatistics(dataBean: StatisticsRequestEntity): BaseResult<StatisticsResultEntity> {
        return mService.getWechatStatistics(dataBean)
    }


    //获取当前成交数
    suspend fun getToInStatistics(dataBean: StatisticsRequestEntity): BaseResult<StatisticsResultEntity> {
        // Same request and result types as the call and WeChat statistics calls, but it hits its
        // own service method.
        return mService.getToInStatistics(dataBean)
    }

}
