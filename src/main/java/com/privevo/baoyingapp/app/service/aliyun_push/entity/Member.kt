/*
 * Holds one member record as eighteen immutable string fields, with data-class equality over every
 * field and Java serialization support.
 */
package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

/**
 * Times and amounts are declared as non-null strings, so any numeric or date parsing happens in
 * callers.
 */
data class Member(
    val cameraNotifyId: String,
    val createTime: String,
    val faceId: String,
    val id: String,
    val lastPurchaseCommodity: String,
    val lastPurchaseTime: String,
    val param3: String,
    val purchaseAmount: String,
    val userCode: String,
    val userId: String,
    val userMobile: String,
    val userLevel: String,
    val lastPurchaseStore: String,
    val userName: String,
    val lastCommodity: String,
    val lastAmount: String,
    val totalAmount: String,
    val textId: String
): Serializable
