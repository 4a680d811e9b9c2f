/*
 * Carries a user id with three non-null strings; only userId can be reassigned.
 */
package com.privevo.baoyingapp.ui.user.entity

data class UserInfoEditBean(
    var userId: String,
    val wgjMobile: String,
    val wgjWxId: String,
    val wgjImei: String
)
