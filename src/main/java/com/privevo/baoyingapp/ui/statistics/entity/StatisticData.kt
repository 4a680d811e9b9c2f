/*
 * Wraps a list of StatisticsEntity rows under the single field listData.
 */
package com.privevo.baoyingapp.ui.statistics.entity

data class StatisticData(
    val listData: List<StatisticsEntity>
)
