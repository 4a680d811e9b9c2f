package com.privevo.baoyingapp.ui.member.entity

/**
 * 描述：领取优惠券Bean
 */
data class CouponAcquireBean(
        val userId: String,
        val mobile: String,
        val activityId: String
)
