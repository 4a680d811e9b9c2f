/*
 * Collects the helper functions that open each screen. Each one builds an explicit Intent for the
 * target activity and attaches its inputs as extras under string keys. Most member screens receive
 * only the member's mobile number; a few receive a whole entity object. The ForResult variants
 * start from a Fragment so the result comes back to that fragment. routerByConfig is the single
 * dispatch point that maps a Constant action id to one of these helpers.
 */
package com.privevo.baoyingapp.app.config

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.privevo.baoyingapp.app.service.aliyun_push.entity.PushEntity
import com.privevo.baoyingapp.app.utils.SystemUtils
import com.privevo.baoyingapp.ui.MainActivity
import com.privevo.baoyingapp.ui.member.ActiveRecordListActivity
import com.privevo.baoyingapp.ui.member.AddActivitiesActivity
import com.privevo.baoyingapp.ui.member.EditRecordListActivity
import com.privevo.baoyingapp.ui.member.ExpenseRecordListActivity
import com.privevo.baoyingapp.ui.member.MemberAllocationActivity
import com.privevo.baoyingapp.ui.member.MemberInfoActivity
import com.privevo.baoyingapp.ui.member.MemberInfoEditActivity
import com.privevo.baoyingapp.ui.member.MemberLabelEditActivity
import com.privevo.baoyingapp.ui.member.ModifyMemberInfoActivity
import com.privevo.baoyingapp.ui.member.SendCouponActivity
import com.privevo.baoyingapp.ui.member.entity.MemberInfo
import com.privevo.baoyingapp.ui.returnvisit.AddReturnVisitActivity
import com.privevo.baoyingapp.ui.returnvisit.CallRecordActivity
import com.privevo.baoyingapp.ui.returnvisit.MemberStatisticsActivity
import com.privevo.baoyingapp.ui.returnvisit.ReturnVisitRecordActivity
import com.privevo.baoyingapp.ui.returnvisit.WechatRecordActivity
import com.privevo.baoyingapp.ui.shopping_guidie.OrderBindFaceListActivity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.Order
import com.privevo.baoyingapp.ui.shopselect.ShopSelectActivity
import com.privevo.baoyingapp.ui.statistics.StatisticsDetailedActivity
import com.privevo.baoyingapp.ui.user.ChangePasswordActivity
import com.privevo.baoyingapp.ui.user.LoginActivity
import com.privevo.baoyingapp.ui.user.UserInfoEditActivity

object LaunchConfig {

    /**
     * 启动主页面
     */
    fun startMainActivity(context: Context, cameraTag: String?) {
        // This overload adds the cameraTag extra; a null tag still writes the key, with a null
        // value.
        val intent = Intent(context, MainActivity::class.java)
        // The extra key strings in this object are the contract with the receiving activities; a
        // key renamed on only one side makes getStringExtra return null without any error.
        intent.putExtra("cameraTag", cameraTag)
        context.startActivity(intent)
    }

    /**
     * 启动主页面
     */
    fun startMainActivity(context: Context) {
        context.startActivity(Intent(context, MainActivity::class.java))
    }

    /**
     * 启动修改密码页面
     */
    fun startChangePasswordActivity(context: Context) {
        context.startActivity(Intent(context, ChangePasswordActivity::class.java))
    }

    /**
     * 启动用户信息编辑
     */
    fun startUserInfoEditActivity(context: Context) {
        context.startActivity(Intent(context, UserInfoEditActivity::class.java))
    }

    /**
     * 成员信息编辑
     */
    fun startMemberInfoEditActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, MemberInfoEditActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 成员信息编辑
     */
    fun startMemberInfoEditActivityForResult(fragment: Fragment, requestCode: Int, memberMobile: String) {
        // fragment.context is null when the fragment is not attached, and building an Intent needs
        // a real context, so call this only while the fragment is attached.
        val intent = Intent(fragment.context, MemberInfoEditActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        // The result goes to the fragment's onActivityResult tagged with requestCode, not to the
        // host activity.
        fragment.startActivityForResult(intent, requestCode)
    }

    /**
     * 启动成员标签编辑
     */
    fun startMemberLabelEditActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, MemberLabelEditActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 启动发送优惠券
     */
    fun startSendCouponActivity(context: Context, memberInfo: MemberInfo) {
        val intent = Intent(context, SendCouponActivity::class.java)
        // Unlike the other member screens, this one receives the whole MemberInfo object, which
        // the chosen putExtra overload requires to be Parcelable or Serializable.
        intent.putExtra("memberInfo", memberInfo)
        context.startActivity(intent)
    }

    /**
     * 启动添加活动
     */
    fun startAddActivitiesActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, AddActivitiesActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 启动分配
     */
    fun startMemberAllocationActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, MemberAllocationActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 成员详细信息
     */
    fun startMemberInfoActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, MemberInfoActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 消费記録列表
     */
    fun startExpenseRecordListActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, ExpenseRecordListActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 回訪記録列表
     */
    fun startReturnVisitRecordActivity(context: Context, memberMobile: String, type: String) {
        val intent = Intent(context, ReturnVisitRecordActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        // type is passed through unchanged; routerByConfig always sends "1" here.
        intent.putExtra("type", type)
        context.startActivity(intent)
    }

    /**
     * 門店選擇
     */
    fun startShopSelectActivity(context: Context) {
        context.startActivity(Intent(context, ShopSelectActivity::class.java))
    }

    /**
     * 門店選擇
     */
    fun startShopSelectActivityForResult(fragment: Fragment, requestCode: Int) {
        // Same attachment precondition as startMemberInfoEditActivityForResult, because
        // fragment.context is used to build the Intent.
        fragment.startActivityForResult(Intent(fragment.context, ShopSelectActivity::class.java), requestCode)
    }

    /**
     * 編輯記録列表
     */
    fun startEditRecordListActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, EditRecordListActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 启动活动记录
     */
    fun startActiveRecordListActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, ActiveRecordListActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 啟動成員統計
     */
    fun startReturnVisitMemberActivity(
        context: Context,
        areaName: String,
        areaManager: String,
        staffId: String,
        userWgjWxId: String?
    ) {
        val intent = Intent(context, MemberStatisticsActivity::class.java)
        intent.putExtra("areaName", areaName)
        intent.putExtra("areaManager", areaManager)
        intent.putExtra("staffId", staffId)
        // userWgjWxId is nullable and is written even when null, so the receiver must handle a
        // missing value.
        intent.putExtra("userWgjWxId", userWgjWxId)
        context.startActivity(intent)
    }

    /**
     * 啟動統計詳情
     */
    fun startStatisticsDetailedActivity(context: Context, shopName: String, queryStationId: String) {
        val intent = Intent(context, StatisticsDetailedActivity::class.java)
        intent.putExtra("shopName", shopName)
        intent.putExtra("queryStationId", queryStationId)
        context.startActivity(intent)
    }

    /**
     * 啟動添加回訪
     */
    fun startAddReturnVisitActivity(context: Context, memberMobile: String) {
        val intent = Intent(context, AddReturnVisitActivity::class.java)
        intent.putExtra("memberMobile", memberMobile)
        context.startActivity(intent)
    }

    /**
     * 電話紀錄
     */
    fun startCallRecordActivity(context: Context, apolloId: String, phoneNumber: String) {
        val intent = Intent(context, CallRecordActivity::class.java)
        intent.putExtra("apolloId", apolloId)
        intent.putExtra("phoneNumber", phoneNumber)
        context.startActivity(intent)
    }

    /**
     * 微信記錄
     */
    fun startWechatRecordActivity(context: Context, apolloId: String, consumerApolloId: String) {
        val intent = Intent(context, WechatRecordActivity::class.java)
        intent.putExtra("apolloId", apolloId)
        // The key is "customerApolloId" even though the parameter is named consumerApolloId; the
        // receiver must read the key spelled exactly this way.
        intent.putExtra("customerApolloId", consumerApolloId)
        context.startActivity(intent)
    }

    /**
     * 登入頁面
     */
    fun startLoginActivity(context: Context) {
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    /**
     * 修改成員信息
     */
    fun startModifyMemberInfoActivity(context: Context, pushData: PushEntity?) {
        val intent = Intent(context, ModifyMemberInfoActivity::class.java)
        intent.putExtra("pushData", pushData)
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity. CLEAR_TOP
        // reuses an existing instance of this screen in the task and finishes the activities above
        // it, instead of stacking a duplicate.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    /**
     * 啟動綁定人臉辨識訂單
     */
    fun startOrderBindFaceListActivity(context: Context, faceOrderInfo: Order) {
        val intent = Intent(context, OrderBindFaceListActivity::class.java)
        // Order is sent whole, so it must be Parcelable or Serializable for the putExtra overload
        // to accept it.
        intent.putExtra("faceOrderInfo", faceOrderInfo)
        context.startActivity(intent)
    }

    /**
     * 根據標記路由成員Activity
     */
    fun routerByConfig(context: Context, id: String, memberInfo: MemberInfo) {
        // Matches id against the Constant action strings. Every branch except send_coupon passes
        // only memberInfo.memberMobile. For example, id "edit" leads to
        // startMemberInfoEditActivity(context, mobile). An id with no branch, such as to_top,
        // falls into the empty else and nothing happens.
        when (id) {
            Constant.allocation -> startMemberAllocationActivity(context, memberInfo.memberMobile)
            Constant.active_record -> startActiveRecordListActivity(context, memberInfo.memberMobile)
            Constant.send_coupon -> startSendCouponActivity(context, memberInfo)
            Constant.expense_record -> startExpenseRecordListActivity(context, memberInfo.memberMobile)
            Constant.edit -> startMemberInfoEditActivity(context, memberInfo.memberMobile)
            Constant.info -> startMemberInfoActivity(context, memberInfo.memberMobile)
            Constant.return_visit_record -> startReturnVisitRecordActivity(context, memberInfo.memberMobile, "1")
            Constant.add_label -> startMemberLabelEditActivity(context, memberInfo.memberMobile)
            Constant.add_activties -> startAddActivitiesActivity(context, memberInfo.memberMobile)
            Constant.return_visit -> startAddReturnVisitActivity(context, memberInfo.memberMobile)
            // This branch opens no activity from this object; it hands the mobile number to
            // SystemUtils.callPhonePage.
            Constant.call_phone -> SystemUtils.callPhonePage(context, memberInfo.memberMobile)
            Constant.edit_record -> startEditRecordListActivity(context, memberInfo.memberMobile)
            else -> {
            }
        }

    }
}
