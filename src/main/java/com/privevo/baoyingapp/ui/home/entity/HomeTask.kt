/*
 * Holds one task record for a user and area, parsed with Gson. @SerializedName maps capitalised
 * JSON keys onto camelCase properties. areaName and userName use their keys as written. Four
 * metric groups (member new, WeChat friend new, return phone, return WX) each carry a target, a
 * finished count and a finish proportion, all typed as String. Callers therefore parse numbers
 * themselves.
 */
package com.privevo.baoyingapp.ui.home.entity

import com.google.gson.annotations.SerializedName

data class HomeTask(
    @SerializedName("MemberNewFinishProportion") val memberNewFinishProportion: String,
    @SerializedName("MemberNewTask") val memberNewTask: String,
    @SerializedName("ReturnPhoneFinishProportion") val returnPhoneFinishProportion: String,
    @SerializedName("ReturnPhoneTask") val returnPhoneTask: String,
    @SerializedName("ReturnWXFinishProportion") val returnWXFinishProportion: String,
    @SerializedName("ReturnWXTask") val returnWXTask: String,
    @SerializedName("WxFriendNewFinishProportion") val wxFriendNewFinishProportion: String,
    @SerializedName("WxFriendNewTask") val wxFriendNewTask: String,
    val areaName: String,
    val userName: String,
    @SerializedName("MemberNewFinished") val memberNewFinished: String,
    @SerializedName("WxFriendNewFinished") val wxFriendNewFinished: String,
    @SerializedName("ReturnPhoneFinished") val returnPhoneFinished: String,
    @SerializedName("ReturnWXFinished") val returnWXFinished: String
)
