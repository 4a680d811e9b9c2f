/*
 * Carries the user profile fields that getUserInfo delivers inside its BaseResult.
 */
package com.privevo.baoyingapp.ui.user.entity

data class UserInfoEntity(
    val stationName: String,
    val userName: String,
    val userNo: String,
    val wgjId: String,
    val wgjImei: String,
    val wgjMobile: String,
    val wgjWxId: String
)
