package com.privevo.baoyingapp.ui.member.entity

/**
 * 字典
 */
data class Dict(
    val createDate: String,
    val description: String,
    val id: String,
    val isNewRecord: Boolean,
    val label: String,
    val parentId: String,
    val remarks: String,
    val sort: Int,
    val type: String,
    val updateDate: String,
    val value: String,
    var isSelected: Boolean = false
)
