/*
 * Data class pairing a login name with a password, both mutable.
 */
package com.privevo.baoyingapp.ui.user.entity

data class LoginBean(
    var loginName: String,
    var passWord: String,
)
