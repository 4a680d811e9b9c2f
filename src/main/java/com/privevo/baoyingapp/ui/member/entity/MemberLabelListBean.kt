/*
 * Immutable wrapper carrying a single mobile string.
 */
package com.privevo.baoyingapp.ui.member.entity

data class MemberLabelListBean(
    val mobile: String,
)
