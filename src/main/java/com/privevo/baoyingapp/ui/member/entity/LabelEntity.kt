/*
 * Holds one page of MemberLabel elements with Int page number, size and totals.
 */
package com.privevo.baoyingapp.ui.member.entity

data class LabelEntity(
    val element: List<MemberLabel>,
    val pageNo: Int,
    val pageSize: Int,
    val totalElement: Int,
    val totalPage: Int
)
