/*
 * Shows a short toast for a message, doing nothing when there is no context.
 */
package com.privevo.baoyingapp.app.utils

import android.content.Context
import android.widget.Toast

/**
 * 静态Toast工具类
 */
object ToastUtils {
    fun showShort(context: Context?,msg: String?){
        if (context == null) return
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
