package com.privevo.baoyingapp.ui.member.entity

/**
 * 描述：会员标签 - 新增标签
 */
data class AddLabelEntity(
        val id: String,
        val content: String
)
