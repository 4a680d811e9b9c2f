/*
 * Mutable data holder pairing a String id and name with an Int icon resource id.
 */
package com.privevo.baoyingapp.ui.member.entity

data class FunctionBean(
    var id: String,
    var name : String,
    var iconResId: Int
)
