/*
 * Forwards every call unchanged to MMKVUtils, so storage behaviour and the values returned for
 * missing keys come from that class.
 */
package com.privevo.baoyingapp.app.manager

import android.content.Context

import com.privevo.baoyingapp.app.utils.MMKVUtils

/**
 * @function 保留少量重要数据 MMKV工具
 */
object DataSaveManager {
    /**
     * Sets up MMKVUtils with the context; the save and get methods below all go through MMKVUtils
     * as well.
     */
    fun init(context: Context) {
        MMKVUtils.init(context)
    }

    fun saveInt(key: String, value: Int) {
        MMKVUtils.saveInt(key, value)
    }

    fun getInt(key: String): Int {
        return MMKVUtils.getInt(key)
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return MMKVUtils.getInt(key, defaultValue)
    }

    fun saveString(key: String, value: String) {
        MMKVUtils.saveString(key, value)
    }

    /**
     * The one-argument getters leave the missing-key default to MMKVUtils.
     */
    fun getString(key: String): String {
        return MMKVUtils.getString(key)
    }

    fun saveBoolean(key: String, value: Boolean) {
        MMKVUtils.saveBoolean(key, value)
    }

    fun getBoolean(key: String): Boolean {
        return MMKVUtils.getBoolean(key)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return MMKVUtils.getBoolean(key, defaultValue)
    }
}
