/*
 * Holds a text value with thumb and url strings, all immutable.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class Content(
    val text: String,
    val thumb: String,
    val url: String
)
