/*
 * Holds one user's data as a value object with twenty-three fields, all non-null, so whoever
 * builds it must supply every field.
 */
package com.privevo.baoyingapp.ui.user.entity

/**
 * As a data class, equals, hashCode and copy cover all fields, so two users differing in any one
 * field compare unequal.
 */
data class User(
    val admin: Boolean,
    val createDate: String,
    val dimissionTime: Long,
    val email: String,
    val id: String,
    val isNewRecord: Boolean,
    val loginFlag: String,
    val loginName: String,
    val mobile: String,
    val name: String,
    val newUserType: String,
    val no: String,
    val officeId: String,
    val phone: String,
    val plainCode: String,
    val remarks: String,
    val roleNames: String,
    val updateDate: String,
    val officeHDID: String,
    val userType: String,
    val column9: String,
    val userWgjMobile: String,
    val userWgjWxId: String
)
