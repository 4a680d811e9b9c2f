/*
 * Immutable line item of one order: item number and title, SKU, spec, quantity, unit price and
 * total, all held as strings.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

data class CommodityBean(
    val id: String,
    val isNewRecord: Boolean,
    val itemNo: String,
    val itemTitle: String,
    val orderId: String,
    val quantity: String,
    val skuId: String,
    val spec: String,
    val total: String,
    val unitPrice: String
)
