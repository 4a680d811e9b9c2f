/*
 * Converts dp to px, rounding: 10dp at density 2.75 gives 28.
 */
package com.privevo.baoyingapp.app.utils

import android.content.Context

object APPHelper {
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
