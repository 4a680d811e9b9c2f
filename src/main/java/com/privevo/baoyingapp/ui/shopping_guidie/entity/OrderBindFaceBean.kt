/*
 * Immutable holder of five string fields: notifyId, id, mobile, name and type.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

data class OrderBindFaceBean(
    val notifyId: String,
    val id: String,
    val mobile: String,
    val name: String,
    val type: String
)
