/*
 * Writes messages to Logcat at info level under the shared, changeable TAG. ln, spiltInfo and
 * error differ only in prefix, and all three go through print, so error is logged at info level
 * too.
 */
package com.privevo.baoyingapp.app.utils

import android.util.Log

/**
 * 包含常用日志输出
 */
object DBLog {

    var TAG = "ln"

    fun ln(message: String) {
        print(message)
    }

    fun spiltInfo(message: String) {
        print("===>>>$message")
    }

    fun error(message: String) {
        print("error=>$message")
    }

    private fun print(bodyMsg: String) {
        //超过4000字符时分段输出
        if (bodyMsg.length > 4000) {
            var i = 0
            while (i < bodyMsg.length) {
                if (i + 4000 < bodyMsg.length) {
                    Log.i(TAG, bodyMsg.substring(i, i + 4000))
                } else {
                    Log.i(TAG, bodyMsg.substring(i, bodyMsg.length))
                }
                i += 4000
            }
        } else {
            Log.i(TAG, bodyMsg)
        }
    }
}
