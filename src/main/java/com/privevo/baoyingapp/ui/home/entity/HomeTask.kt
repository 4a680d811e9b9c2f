package com.privevo.baoyingapp.ui.home.entity

/**
 * Every figure arrives as a String, so any arithmetic on it needs parsing first.
 */
data class HomeTask(
    val MemberNewFinishProportion: String,
    val MemberNewTask: String,
    val ReturnPhoneFinishProportion: String,
    val ReturnPhoneTask: String,
    val ReturnWXFinishProportion: String,
    val ReturnWXTask: String,
    val WxFriendNewFinishProportion: String,
    val WxFriendNewTask: String,
    val areaName: String,
    val userName: String,
    val MemberNewFinished: String,
    val WxFriendNewFinished: String,
    val ReturnPhoneFinished: String,
    val ReturnWXFinished: String
)
