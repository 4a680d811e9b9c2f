/*
 * Declares two integer codes, SPLASH and RESTART_APP, as interface companion constants.
 */
package com.privevo.baoyingapp.app.config

interface TimeConfig {
    companion object{
        const val SPLASH=1//启动页
        const val RESTART_APP=2//重啟APP
    }


}
