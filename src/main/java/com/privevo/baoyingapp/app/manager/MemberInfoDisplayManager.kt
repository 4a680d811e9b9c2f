/*
 * Masks member names and phone numbers for display by handing them to StringUtils; both methods
 * accept null and return a non-null String.
 */
package com.privevo.baoyingapp.app.manager

import com.privevo.baoyingapp.app.utils.StringUtils

/**
 * @function 会员信息处理 脱敏显示
 * 禁止使用混淆
 */
object MemberInfoDisplayManager {
    /*处理会员姓名数据*/
    fun memberNameFilter(name: String?): String {
        return StringUtils.nameFilter(name)
    }

    /*处理会员电话数据*/
    fun memberPhoneFilter(phone: String?): String {
        return StringUtils.phoneFilter(phone)
    }
}
