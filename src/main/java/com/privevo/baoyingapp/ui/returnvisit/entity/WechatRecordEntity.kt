/*
 * One page of WechatElement messages with its paging numbers and totals.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class WechatRecordEntity(
    val element: List<WechatElement>,
    val pageNo: Int,
    val pageSize: Int,
    val totalElement: Int,
    val totalPage: Int
)
