/*
 * Holds member data as plain immutable values: an outer wrapper carries one nested record, and
 * neither type has logic beyond what Kotlin generates for data classes.
 */
package com.privevo.baoyingapp.ui.member.entity

/**
 * Wrapper with a single non-null property, so a record must be supplied at construction; two
 * wrappers are equal when their records are equal field by field.
 */
data class MemberInfoEntity(
    val memberInfo: MemberBean
) {
    /**
     * Every property is a non-null val except memberYinBirthday, so callers must supply all
     * others; end and str are Int and isNewRecord is Boolean, while the rest are String, so
     * numeric-looking fields such as memberNowIntegral need parsing before arithmetic.
     */
    data class MemberBean(
        val end: Int,
        val expenseCalendar: String,
        val id: String,
        val isAllotStaff: String,
        val isNewRecord: Boolean,
        val isWechatFriend: String,
        val memberAddress: String,
        val memberAllotStaffname: String,
        val memberAllotStafftime: String,
        val memberAllotStationname: String,
        val memberAllotStore: String,
        val memberAllotStoreusername: String,
        val memberAllotTime: String,
        val memberCreated: String,
        val memberDuty: String,
        val memberExpenseTime: String,
        val memberExpenseTotalsum: String,
        val memberHobby: String,
        val memberImportance: String,
        val memberIncome: String,
        val memberIsAllotStore: String,
        val memberLoveBrand: String,
        val memberYinBirthday: String?,
        val memberMobile: String,
        val memberName: String,
        val memberNature: String,
        val memberNowIntegral: String,
        val memberSex: String,
        val memberStationname: String,
        val memberStickiness: String,
        val memberStore: String,
        val memberWorkUnit: String,
        val remarks: String,
        val reserved1: String,
        val reserved10: String,
        val reserved11: String,
        val reserved12: String,
        val reserved13: String,
        val reserved14: String,
        val reserved15: String,
        val reserved2: String,
        val reserved3: String,
        val reserved4: String,
        val reserved5: String,
        val reserved6: String,
        val reserved7: String,
        val reserved8: String,
        val str: Int,
        val up: String,
        val userWgjMobile: String,
        val userWgjWxId: String,
        val userWgjId: String,
        val usermobile: String
    )
}
