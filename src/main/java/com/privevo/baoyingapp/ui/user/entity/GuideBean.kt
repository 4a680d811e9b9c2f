/*
 * Data class wrapping a single mutable user ID string.
 */
package com.privevo.baoyingapp.ui.user.entity

data class GuideBean(
    var userId: String
)
