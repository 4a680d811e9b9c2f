/*
 * Holds one customer record as nineteen non-null String fields and implements Serializable, so the
 * whole record can go through Java object serialization.
 */
package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

/**
 * Amounts, times and levels stay as text, so callers must parse them themselves.
 */
data class Customer(
    val cameraNotifyId: String,
    val createTime: String,
    val grade: String,
    val faceId: String,
    val id: String,
    val lastPurchaseCommodity: String,
    val lastTime: String,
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
):Serializable
