/*
 * Holds one page of CallElement items plus page number, size and totals.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class CallRecordEntity(
    val element: List<CallElement>,
    val pageNo: Int,
    val pageSize: Int,
    val totalElement: Int,
    val totalPage: Int
)
