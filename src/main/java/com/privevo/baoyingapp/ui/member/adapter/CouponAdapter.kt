/*
 * Binds one coupon activity per row: face value, spending threshold, names, validity dates, usage
 * text, and issued against planned counts with the per-person limit.
 */
package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.CouponEntity

/**
 * 优惠券活动列表的适配器
 */
class CouponAdapter : BaseQuickAdapter<CouponEntity.Coupon, BaseViewHolder>(R.layout.item_coupon) {
    override fun convert(helper: BaseViewHolder?, item: CouponEntity.Coupon?) {
        helper?.setText(R.id.tv_face_value, "￥${item?.face_value}")
        helper?.setText(R.id.tv_condition, "满${item?.condition_value}可用")
        helper?.setText(R.id.tv_coupon_name, item?.coupon_name)
        helper?.setText(R.id.tv_activity_name, item?.activity_name)
        helper?.setText(R.id.tv_date, "有效期：${item?.begin_date} ~ ${item?.end_date}")
        // Shows use_rule, or coupon_remark when the rule is null or empty.
        helper?.setText(R.id.tv_rule, if (item?.use_rule.isNullOrEmpty()) item?.coupon_remark else item?.use_rule)
        // For example, issued 30, planned 100 and limit 1 give 已发放30/100张，每人限领1张.
        helper?.setText(
            R.id.tv_qty,
            "已发放${item?.issued_coupon_qty}/${item?.plan_issue_coupon_qty}张，每人限领${item?.single_limit_qty}张"
        )
    }
}
