/*
 * One visit record as seven non-null strings.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

/**
 * All are var, so equals and hashCode follow later changes.
 */
data class ReturnMemberVisitItemEntity(
    var memberPhone: String,// 手机号
    var accessTime: String,// 联系时间
    var accessForm: String,// 回访形式
    var accessContent: String,// 回访内容
    var userId: String,// 客服userId
    var accessStationname: String,
    var userName: String,// 客服名字
)
