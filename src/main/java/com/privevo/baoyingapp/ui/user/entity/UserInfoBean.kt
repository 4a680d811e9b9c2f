/*
 * Wraps one user id; because it is a var, it can change after construction.
 */
package com.privevo.baoyingapp.ui.user.entity

data class UserInfoBean(
    var userId: String
)
