/*
 * Immutable summary of one order: station, sales employee, member face id and phone, pay time,
 * quantity and total amount.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

import java.io.Serializable

/**
 * Implements java.io.Serializable, which works because every field is a String or Boolean.
 */
data class Order(
    val isNewRecord: Boolean,
    val memberFaceId: String,
    val orderId: String,
    val payTime: String,
    val quantity: String,
    val salesEmployeeName: String,
    val salesEmployeeNo: String,
    val stationId: String,
    val stationName: String,
    val totalAmount: String,
    val memberPhone: String
):Serializable
