/*
 * Holds an apolloId plus begin and end dates, all as plain strings.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class StatisticsRequestEntity(
    val apolloId: String,
    val beginDate: String,
    val endDate: String

)
