/*
 * Holds one user's account record as immutable, non-null values, mostly strings.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

/**
 * Each of the nineteen properties must be supplied when constructing; the generated equals
 * compares all of them, and dimissionTime is the only Long.
 */
data class UserInfo(
    val admin: Boolean,
    val createDate: String,
    val dimissionTime: Long,
    val id: String,
    val isNewRecord: Boolean,
    val loginFlag: String,
    val loginName: String,
    val mobile: String,
    val name: String,
    val newUserType: String,
    val no: String,
    val officeHDID: String,
    val officeId: String,
    val plainCode: String,
    val roleNames: String,
    val updateDate: String,
    val userWgjMobile: String,
    val userWgjWxId: String,
    val userType: String
)
