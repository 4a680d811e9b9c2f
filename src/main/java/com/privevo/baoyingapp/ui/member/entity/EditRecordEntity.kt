/*
 * Holds one page of member edit records: paging figures next to a list of log entries, where each
 * entry is a flat set of string fields.
 */
package com.privevo.baoyingapp.ui.member.entity

data class EditRecordEntity(
    val pageCount: Int,
    val pageTotal: Int,
    val pageNo: String,
    val pageSize: String,
    val editLogList: List<EditLogBean>
) {
    /**
     * Every field is a non-null String, including modifyTime and isWechatFriend, so callers must
     * do any parsing into dates or booleans themselves.
     */
    data class EditLogBean(
        val remarks: String,
        val memberName: String,
        val memberSex: String,
        val memberWorkUnit: String,
        val memberHobby: String,
        val memberIncome: String,
        val memberLoveBrand: String,
        val memberYinBirthday: String,
        val memberDuty: String,
        val memberImportance: String,
        val memberStickiness: String,
        val memberNature: String,
        val isWechatFriend: String,
        val expenseCalendar: String,
        val modifyTime: String,
        val reserved12: String,
        val reserved11: String,
        val memberMobile: String,
    )
}
