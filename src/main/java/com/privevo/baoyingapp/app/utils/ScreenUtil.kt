package com.privevo.baoyingapp.app.utils

import android.content.res.Resources

object ScreenUtil {
    /** Uses the system display density, so no Context is needed. */
    fun dpToPx(dp: Float): Int {
        // System density ignores per-context overrides; rounding matches dp2px.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
