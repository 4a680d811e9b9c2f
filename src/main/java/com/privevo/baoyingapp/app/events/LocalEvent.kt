/*
 * Carries an event for a partial refresh: status_type names the event, for example with one of the
 * companion constants, and data and data2 hold up to two payloads of type T, which stay null when
 * a constructor omits them.
 */
package com.privevo.baoyingapp.app.events

/**
 * @function: 局部刷新
 */
class LocalEvent<T> {
    var data: T? = null
    var data2: T? = null
    var status_type: String? = null

    constructor()
    constructor(event_type: String?, data: T?, data2: T?) {
        status_type = event_type
        this.data = data
        this.data2 = data2
    }

    constructor(event_type: String?) {
        status_type = event_type
    }

    constructor(event_type: String?, data: T?) {
        status_type = event_type
        this.data = data
    }

    /**
     * Event names that receivers can compare against status_type.
     */
    companion object {
        const val closeWindow = "closeWindow"//弹窗关闭
        const val closeSplashAc = "closeSplashAc"//关闭开屏页
        const val receiceWindow = "receiceWindow"//弹窗接收到
        const val gotoReturn = "gotoReturn"//跳转回退
        const val openDrawer = "openDrawer"//打开左侧抽屉栏
        const val openDrawerRight = "openDrawerRight"//打开右侧抽屉栏
        const val bindPush = "bindPush"//绑定推送
    }
}
