/*
 * Carries three string values under the backtick-quoted property names `1`, `2` and `3`.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class StatisticsResultEntity(
    val `1`: String,
    val `2`: String,
    val `3`: String
)
