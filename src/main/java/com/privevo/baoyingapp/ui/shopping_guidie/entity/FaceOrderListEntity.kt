/*
 * One page of Order records together with count, page number, page size and total pages.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

data class FaceOrderListEntity(
    val count: Int,
    val orders: List<Order>,
    val pageNo: Int,
    val pageSize: Int,
    val totalPage: Int
)
