/*
 * Wraps MMKV's process-wide default instance to save and read Int, String and Boolean values by
 * key. init must run before any other call, because defaultMMKV fails until MMKV is initialized.
 */
package com.privevo.baoyingapp.app.utils

import android.content.Context

import com.tencent.mmkv.MMKV

object MMKVUtils {

    /**
     * 初始化MMKV
     */
    fun init(context: Context) {
        MMKV.initialize(context)
    }

    /**
     * 保存int值
     */
    fun saveInt(key: String, value: Int) {
        // Replaces whatever value is already stored under that key.
        MMKV.defaultMMKV().encode(key, value)
    }

    /**
     * 获取int值，无默认值
     */
    fun getInt(key: String): Int {
        // A missing key reads as 0.
        return MMKV.defaultMMKV().decodeInt(key)
    }

    /**
     * 获取int值，支持默认值
     */
    fun getInt(key: String, defaultValue: Int): Int {
        return MMKV.defaultMMKV().decodeInt(key, defaultValue)
    }

    /**
     * 保存String 值
     */
    fun saveString(key: String, value: String) {
        MMKV.defaultMMKV().encode(key, value)
    }

    /**
     * 获取String 值，无默认值
     */
    fun getString(key: String): String {
        // A missing key reads as an empty string.
        return MMKV.defaultMMKV().decodeString(key, "")
    }

    /**
     * 保存boolean 值
     */
    fun saveBoolean(key: String, value: Boolean) {
        MMKV.defaultMMKV().encode(key, value)
    }

    /**
     * 获取boolean 值，无默认值
     */
    fun getBoolean(key: String): Boolean {
        // A missing key reads as false, the same as getBoolean(key, false).
        return MMKV.defaultMMKV().decodeBool(key,false)
    }

    /**
     * 获取boolean值，支持默认值
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return MMKV.defaultMMKV().decodeBool(key, defaultValue)
    }
}
