/*
 * Opens the dialer with a number filled in, or launches the WECHAT_PACKAGE app with a toast when
 * no launch intent is found. Both go through start, which adds FLAG_ACTIVITY_NEW_TASK for a
 * non-Activity context.
 */
package com.privevo.baoyingapp.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

object SystemUtils {
    private const val WECHAT_PACKAGE = "com.tencent.mm"

    /** Opens the dialer with the number filled in; the user places the call. */
    fun callPhonePage(context: Context, phone: String?) {
        // A null phone opens the dialer with an empty number.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone ?: "")))
        start(context, intent)
    }

    fun startWeChat(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(WECHAT_PACKAGE)
        if (intent == null) {
            ToastUtils.showShort(context, "未安装微信")
            return
        }
        start(context, intent)
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
