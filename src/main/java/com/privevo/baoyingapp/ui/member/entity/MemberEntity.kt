/*
 * Holds a list of MemberInfo items with paging data, where pageNo and pageSize are strings but the
 * counts are integers.
 */
package com.privevo.baoyingapp.ui.member.entity

data class MemberEntity(
    val memberInfoList: List<MemberInfo>,
    val pageCount: Int,
    val pageNo: String,
    val pageSize: String,
    val pageTotal: Int
)
