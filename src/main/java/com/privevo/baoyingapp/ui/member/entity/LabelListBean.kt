/*
 * Immutable value holder pairing a mobile string and type string with integer paging numbers.
 */
package com.privevo.baoyingapp.ui.member.entity

data class LabelListBean(
    val mobile: String,
    val type: String,
    val pageNo: Int,
    val pageSize: Int,
)
