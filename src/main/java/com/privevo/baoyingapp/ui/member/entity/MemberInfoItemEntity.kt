/*
 * Mutable pair of title and value strings that can be changed after construction.
 */
package com.privevo.baoyingapp.ui.member.entity

data class MemberInfoItemEntity(
    var title: String,
    var value: String
)
