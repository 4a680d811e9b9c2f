/*
 * Data class holding a mutable user ID and device ID together.
 */
package com.privevo.baoyingapp.ui.user.entity

data class BindPushBean(
    var userId:String,
    var deviceId:String
)
