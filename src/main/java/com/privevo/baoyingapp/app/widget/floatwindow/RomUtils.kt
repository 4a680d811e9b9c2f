/*
 * Maps null to the empty string; other strings pass through.
 */
package com.privevo.baoyingapp.app.widget.floatwindow

object RomUtils {
    fun nullToEmpty(s: String?): String = s ?: ""
}
