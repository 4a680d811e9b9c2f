package com.privevo.baoyingapp

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.privevo.baoyingapp.app.manager.DataSaveManager

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // MMKV must be ready before UserConfig or any DataSaveManager call reads it.
        DataSaveManager.init(this)
        // SPUtils.getInstance reads Utils.getApp(), so this must run before any store access.
        Utils.init(this)
    }
}
