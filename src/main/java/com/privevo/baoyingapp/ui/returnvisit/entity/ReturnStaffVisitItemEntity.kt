/*
 * Holds one member row; all six properties are non-null, mutable strings.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class ReturnStaffVisitItemEntity(
    var endAccessTime: String,// 回访时间
    var memberName: String,// 会员姓名
    var memberExpenseTotalsum: String,// 累计消费
    var memberSex: String,
    var accessNum: String,
    var memberMobile: String// 会员手机号
)
