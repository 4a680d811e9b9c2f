/*
 * Data class pairing a user ID with the new password value.
 */
package com.privevo.baoyingapp.ui.user.entity

data class ChangePasswordBean(
    var userId: String,
    var newPassWord: String
)
