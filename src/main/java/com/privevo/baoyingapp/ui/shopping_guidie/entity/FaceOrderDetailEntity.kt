/*
 * Holds the list of CommodityBean line items that make up one order's detail.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

data class FaceOrderDetailEntity(
    val list: List<CommodityBean>
)
