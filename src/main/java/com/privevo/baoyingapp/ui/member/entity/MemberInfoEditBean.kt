package com.privevo.baoyingapp.ui.member.entity

/**
 * Every field defaults to an empty string, so an unset field cannot be told apart from one cleared
 * on purpose.
 */
class MemberInfoEditBean(
    var memberName: String = "",// 会员姓名
    var memberSex: String = "",// 性 别
    var memberWorkUnit: String = "",
    var memberHobby: String = "",
    var memberIncome: String = "",// 收 入
    var memberLoveBrand: String = "",//喜爱品牌
    var memberYinBirthday: String = "",
    var memberDuty: String = "",// 职 务
    var memberImportance: String = "",// 重视度
    var memberStickiness: String = "",// 粘性
    var memberNature: String = "",// 会员属性标签
    var isWechatFriend: String = "",// 是否微信好友
    var expenseCalendar: String = "",// 消费日历
    var remarks: String = ""//备注
)
