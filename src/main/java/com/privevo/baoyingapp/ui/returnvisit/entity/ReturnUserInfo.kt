/*
 * Holds a single non-null UserInfo, the only field of this data class.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class ReturnUserInfo(
    val user: UserInfo
)
