package com.privevo.baoyingapp.app.utils

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

/**
 * 饼状图工具类
 */
class PieChartUtil private constructor() {

    /**
     * Fills the chart with one slice per label, in order, coloured from colors; slices show their
     * share of the total as a percentage.
     */
    fun setPieChart(
        pieChart: PieChart,
        labels: List<String>,
        values: List<Float>,
        centerText: String,
        showLegend: Boolean,
        colors: IntArray
    ) {
        // zip stops at the shorter list, so extra labels or values are dropped: 3 labels and 2
        // values give 2 slices.
        val entries = labels.zip(values).map { (label, value) -> PieEntry(value, label) }
        val dataSet = PieDataSet(entries, "")
        dataSet.setColors(*colors)
        // Percent mode makes each slice show its share of the total, not the raw value.
        pieChart.setUsePercentValues(true)
        pieChart.setCenterText(centerText)
        pieChart.legend.isEnabled = showLegend
        pieChart.setData(PieData(dataSet))
        // The chart redraws only after invalidate, so new data is not shown before it.
        pieChart.invalidate()
    }

    companion object {
        /**
         * One shared instance, built on first use; it keeps no state between calls.
         */
        private val instance by lazy { PieChartUtil() }

        @JvmStatic
        fun getPieChart(): PieChartUtil = instance
    }
}
