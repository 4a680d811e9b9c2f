/*
 * Data class wrapping one read-only User value named user.
 */
package com.privevo.baoyingapp.ui.user.entity

data class LoginEntity(
    val user: User
)
