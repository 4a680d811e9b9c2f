package com.privevo.baoyingapp.ui.member.entity

import java.io.Serializable

/**
 *会员列表item实体
 */
data class MemberInfo(
    val createTime: String,
    val end: Int,
    val id: String,
    val isAllotStaff: String,
    val isNewRecord: Boolean,
    val memberAllotStaffid: String,
    val memberAllotStaffname: String,
    val memberAllotStationname: String,//附属品牌
    val memberAllotStore: String,
    val memberAllotTime: String,
    val memberCreated: String,
    val memberExpenseTime: String,
    val memberExpenseTotalsum: String,
    val memberIsAllotStore: String,
    val memberMobile: String,//年卡手机号
    val memberName: String,
    val memberNowIntegral: String,
    val memberSex: String,
    val memberStationname: String,//所属品牌名
    val memberStore: String,//所属门店id
    val memberTotalIntegral: String,
    val memberImportance: String,
    val modifyTime: String,
    val reserved1: String,//是否vip会员
    val reserved2: String,//是否年卡会员
    val reserved4: String,//是否储值会员1是 0否
    val reserved5: String,//消费年卡
    val reserved6: String,//消费次卡
    val reserved7: String,
    val reserved8: String,
    val reserved9: String,
    val reserved15: String,//所属品牌id
    val str: Int,
    var up: String,//是否升卡会员
    val isMonthAcc: String,//是否月卡会员 --:--null 1: 月卡会员 3:月卡到期
    var isExpand:Boolean,
    var isSelected:Boolean //是否选中
) : Serializable
