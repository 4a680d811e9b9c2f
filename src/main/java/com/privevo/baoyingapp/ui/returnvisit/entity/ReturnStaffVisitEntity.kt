/*
 * Wraps a mutable staff visit list with paging values, two Int and two String.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class ReturnStaffVisitEntity(
    var accessMemberList: MutableList<ReturnStaffVisitItemEntity>,
    val pageCount: Int,
    val pageTotal: Int,
    val pageNo: String,
    val pageSize: String
)
