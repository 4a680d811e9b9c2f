/*
 * Defines the string ids and code-to-label tables shared by the member screens. The ids act as
 * action keys: LaunchConfig.routerByConfig matches an id against these constants to pick which
 * screen to open, so the strings must stay unique and unchanged on both sides. The maps turn
 * server codes for member type, sex, age band and emotion into display text. Looking up a code
 * that is not a key returns null rather than a default label.
 */
package com.privevo.baoyingapp.app.config

/**
 * In typeAgeMap the keys are not in age order: "12" maps to 26-30, which falls between the bands
 * under "5" and "6". Sorting the entries by key therefore does not give ages in order. Two ids,
 * wechat_edit and to_top, have no branch in routerByConfig, so routing them does nothing.
 */
object Constant {
    /**
     * 微信編輯
     */
    const val wechat_edit = "wechat_edit"

    /**
     * 編輯
     */
    const val edit = "edit"

    /**
     * 編輯記錄
     */
    const val edit_record = "edit_record"


    /**
     * 信息
     */
    const val info = "info"

    /**
     * 消費紀錄
     */
    const val expense_record = "expense_record"

    /**
     * 回訪紀錄
     */
    const val return_visit_record = "return_visit_record"

    /**
     * 活動紀錄
     */
    const val active_record = "active_record"

    /**
     * 打電話
     */
    const val call_phone = "call_phone"

    /**
     * 回訪
     */
    const val return_visit = "return_visit"



    /**
     * 成員類型
     */
    val typeMap: Map<String, String> = mapOf(
        "staff" to "员工",
        "customer" to "消费者",
        "vip" to "会员"
    )

    /**
     * 类型性别
     */
    val typeSexMap = mapOf(
        "0" to "男性",
        "1" to "女性",
        "2" to "难以辨认"
    )


    /**
     * 添加標籤
     */
    const val add_label = "add_label"

    /**
     * 添加活动
     */
    const val add_activties = "add_activties"

    /**
     * 分配
     */
    const val allocation = "allocation"

    /**
     * 年龄段
     */
    val typeAgeMap = mapOf(
        "0" to "0-1",
        "1" to "2-5",
        "2" to "6-10",
        "3" to "11-15",
        "4" to "16-20",
        "5" to "21-25",
        "6" to "31-40",
        "7" to "41-50",
        "8" to "51-60",
        "9" to "61-80",
        "10" to "80以上",
        "11" to "其他",
        "12" to "26-30",
        "13" to "难以辨认"
    )

    /**
     * 情緒
     */
    val typeOtherMap = mapOf(
        "0" to "其他",
        "1" to "其他表情",
        "2" to "喜悦",
        "3" to "愤怒",
        "4" to "悲伤",
        "5" to "惊恐",
        "6" to "厌恶",
        "7" to "中性"
    )

    /**
     * 发送优惠券
     */
    const val send_coupon = "send_coupon"


    /**
     * 置顶
     */
    const val to_top = "to_top"

    /**
     * 版本强制登出记录key
     */
    const val KEY_VERSION_LOGOUT = "version_logout"

    /**
     * 用户信息提示
     */
    const val KEY_USER_INFO_HINT = "user_info_hint"
}
