/*
 * Label record where only param1 can change after construction; every other field is read-only.
 */
package com.privevo.baoyingapp.ui.member.entity

data class MemberLabel(
    val content: String,
    val id: String,
    val isNewRecord: Boolean,
    var param1: String,
    val sequence: Int,
    val type: String
)
