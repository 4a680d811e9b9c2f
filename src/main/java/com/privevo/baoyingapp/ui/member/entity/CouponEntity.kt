/*
 * Models one page of the coupon activity list: paging counters plus the activities on that page,
 * each described by a nested Coupon.
 */
package com.privevo.baoyingapp.ui.member.entity

/**
 * 描述：优惠券列表模型
 */
data class CouponEntity(
        val pageCount: Int,
        val total: Int,
        val activities: ArrayList<Coupon>,
        val page: Int,
        val page_size: Int
) {
    /**
     * face_value and condition_value are Float, and issue counts are split into planned and
     * already issued quantities.
     */
    data class Coupon(
            val end_date: String,
            val activity_name: String,
            val issued_coupon_qty: Int,
            val begin_date: String,
            val plan_issue_coupon_qty: Int,
            val use_rule: String,
            val face_value: Float,
            val coupon_name: String,
            val single_limit_qty: Int,
            val activity_id: String,
            val coupon_remark: String,
            val condition_value: Float,
            val consume_channels: List<String>,
            val coupon_type: String,
            val multiple_promotion: Boolean
    )
}
