package com.privevo.baoyingapp.app.utils

import android.content.Context

object PackageUtils {
    /** The installed versionCode of this app; part of the once-per-version logout key. */
    fun getVersionCode(context: Context): Int {
        // versionCode is deprecated for longVersionCode but still returns an Int code.
        @Suppress("DEPRECATION")
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }
}
