package com.privevo.baoyingapp.app.utils

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

/**
 * String store for the search history, shaped like blankj's SPUtils, in its own preferences file.
 */
class SPUtils private constructor(private val sp: SharedPreferences) {

    /**
     * A missing key reads as "" rather than null.
     */
    fun getString(key: String): String? = sp.getString(key, "")

    fun put(key: String, value: String) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        sp.edit().putString(key, value).apply()
    }

    companion object {
        private const val SP_NAME = "app_sp"

        @JvmStatic
        fun getInstance(): SPUtils =
            SPUtils(Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE))
    }
}
