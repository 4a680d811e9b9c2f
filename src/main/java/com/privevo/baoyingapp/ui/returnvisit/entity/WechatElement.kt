/*
 * Holds one chat message: both parties' ids, names and avatars, a Content body, numeric type and
 * status codes, voice length and time.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class WechatElement(
    val chatType: String,
    val content: Content,
    val fromUser: String,
    val fromUserAvatar: String,
    val fromUserName: String,
    val id: Int,
    val messageType: Int,
    val sendStatus: Int,
    val status: Int,
    val toUser: String,
    val toUserAvatar: String,
    val toUserName: String,
    val voiceTime: Int,
    val wechatTime: String
)
