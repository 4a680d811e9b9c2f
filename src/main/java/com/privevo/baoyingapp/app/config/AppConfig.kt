/*
 * Holds fixed settings: backend base URLs, keys for the Xiaomi service, and boolean switches for
 * logging, forced logout, debug mode, member filtering and the immersive status bar.
 */
package com.privevo.baoyingapp.app.config

object AppConfig {
    /**
     * The three numbered URLs share one host and differ only by path, while SERVER_URL points at a
     * separate host.
     */
    const val SERVER_URL = "http://crm.server.example/crm"

    const val SERVER_1_URL = "http://vip.server.example/sellHelper"
    const val SERVER_2_URL = "http://vip.server.example/tp"
    const val SERVER_3_URL = "http://vip.server.example/wgj"

    /**小米的AppId和AppKey**/
    const val XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID"
    const val XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY"

    /**日志開關**/
    const val logEnable = true

    /**是否需要強制登出**/
    const val IS_NEED_LOGOUT = false

    /**
     * 是否Debug模式
     */
    const val isDebug = true

    /**成員篩選開關*/
    const val MEMBER_NAME_FILTER_ENABLE = true //成員名稱篩選開關
    const val MEMBER_PHONE_FILTER_ENABLE = true //成員手機號篩選開關

    /**
     * 沉浸式狀態欄開關
     * */
    const val isImmersionBar = true

}
