package com.privevo.baoyingapp.app.widget.floatwindow

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * Overlay ("draw over other apps") permission needed by the arrival window.
 */
object FloatWindowParamManager {
    fun checkPermission(context: Context): Boolean {
        // Before M the permission is granted at install, so it always reads as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
    }

    /** Opens the system page where the user grants the permission to this app. */
    fun tryJumpToPermissionPage(context: Context) {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + context.packageName)
        )
        // NEW_TASK lets a non-activity context start the page; no result comes back, so check
        // again when the user returns.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
