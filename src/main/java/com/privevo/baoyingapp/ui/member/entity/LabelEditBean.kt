/*
 * Immutable pairing of one mobile string with its list of tag strings.
 */
package com.privevo.baoyingapp.ui.member.entity

data class LabelEditBean(
    val mobile: String,
    val tag: List<String>
)
