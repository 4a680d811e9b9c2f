/*
 * Binds one statistics ranking row in a RecyclerView list, with one of four layouts chosen by
 * three adapter fields that are read on every bind. convert first sets the rank badge and the
 * expand state. It then resets the optional sections to gone and disables the date area, because
 * recycled row views keep the state of the row they showed before. Last, it hands off to one fill
 * method picked by choseType. That method labels the title row and, from querySubclass (and
 * queryUserType at the clerk level), picks which name rows and sections to show again.
 */
package com.privevo.baoyingapp.ui.statistics.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.statistics.entity.StatisticsEntity

/**
 * Each row inflates item_statistics. The three public fields below are read only inside convert,
 * so after a caller changes one, rows show the new value only once they are bound again.
 */
class StatisticsAdapter : BaseQuickAdapter<StatisticsEntity, BaseViewHolder>(R.layout.item_statistics) {
    /**
     * Picks the level whose names fill tv_big_area and the rows under it. Every fill method
     * branches on "1" through "4"; for any other value those methods leave the name fields as the
     * view already had them.
     */
    var querySubclass = "1" //   1：大区       2：小区       3：站点       4：店员   网咖 6，8     合伙人   5             运营   4
    /**
     * Read only when querySubclass is "4", where it picks the nested branch "4", "5", "6" or "8"
     * inside each fill method.
     */
    var queryUserType = "4"// 登录账号权限   账号类型: 运营 4   合伙人福利组   5  网咖6  运营 （含组长） 8
    /**
     * Each of "1" to "4" maps to one fill method in the when below. Any other value gets only the
     * shared reset, so every optional section stays hidden and the title row keeps its earlier
     * text.
     */
    var choseType = "1"//1：会员新增 2：个微新增 3：电话回访 4：个微回访

    /**
     * The order is fixed: the badge and expand state first, then the reset of every optional
     * section, then one fill method. The fill method must run after the reset because it re-shows
     * sections by calling setGone(id, true) on views the reset hid.
     */
    override fun convert(helper: BaseViewHolder?, item: StatisticsEntity?) {
        helper?.getView<QMUILinearLayout>(R.id.qmuilinear)?.setRadius(12)
        // Prepending "" turns ranking into a String; when ranking or the item is null, Kotlin
        // string concatenation shows the text "null".
        helper?.setText(R.id.tv_number, "" + item?.ranking)
        // The icon is made visible before the when, so only the else branch has to hide it again.
        // The library's setVisible(false) makes the view INVISIBLE, so the icon still takes up its
        // space.
        helper?.setVisible(R.id.iv_rank_icon, true)
        // Ranking "2" gets the second-place icon. A ranking of "4", or a null one, falls to the
        // else branch and leaves only the number text.
        when (item?.ranking) {
            "1" -> {
                helper?.setImageResource(R.id.iv_rank_icon, R.mipmap.icon_pk_n1)
            }
            "2" -> {
                helper?.setImageResource(R.id.iv_rank_icon, R.mipmap.icon_pk_n2)
            }
            "3" -> {
                helper?.setImageResource(R.id.iv_rank_icon, R.mipmap.icon_pk_n3)
            }
            else -> {
                helper?.setVisible(R.id.iv_rank_icon, false)
            }
        }
        // Both lookups use ?. so that a null helper skips the view work and does not throw.
        val llExpand = helper?.getView<LinearLayout>(R.id.ll_expand)
        val ivOpenStatus = helper?.getView<ImageView>(R.id.iv_open_status)

        // The expanded state comes only from item.isExpand, so a tap on ll_open has to change that
        // flag and rebind the row before the section opens or closes. A null item counts as
        // collapsed.
        if (item?.isExpand == true) {
            llExpand?.visibility = View.VISIBLE
            ivOpenStatus?.setBackgroundResource(R.mipmap.icon_black_arrow_top)
            helper?.setText(R.id.tv_open_status, "收起")
        } else {
            llExpand?.visibility = View.GONE
            ivOpenStatus?.setBackgroundResource(R.mipmap.icon_black_arrow_down)
            helper?.setText(R.id.tv_open_status, "查看更多")
        }
        // These ids are registered as child-click targets, so taps on them reach the adapter's
        // item-child click listener and not the whole-row click.
        helper?.addOnClickListener(R.id.ll_open)
        helper?.addOnClickListener(R.id.cc_date)
        // ll_open, cl_shop, ll_increase, tv_is_online and cl_shop1 to cl_shop4 all start hidden on
        // every bind. The fill methods show only the ones their case needs, and none of them ever
        // re-shows ll_increase or tv_is_online.
        helper?.setGone(R.id.ll_open, false)
        helper?.setGone(R.id.cl_shop, false)
        helper?.setGone(R.id.ll_increase, false)
        helper?.setGone(R.id.tv_is_online, false)
        // An Android view that is not enabled does not run its click listener, so taps on cc_date
        // only reach the listener on rows where a fill branch calls setEnabled(true).
        helper?.setEnabled(R.id.cc_date, false)
        helper?.setGone(R.id.cl_shop1, false)
        helper?.setGone(R.id.cl_shop2, false)
        helper?.setGone(R.id.cl_shop3, false)
        helper?.setGone(R.id.cl_shop4, false)
        // Exactly one fill method runs for a known choseType, and it reads querySubclass and
        // queryUserType itself.
        when (choseType) {
            "1" -> {
                memberIncrease(helper, item)
            }
            "2" -> {
                wechatIncrease(helper, item)
            }
            "3" -> {
                phoneRevisit(helper, item)
            }
            "4" -> {
                wechatRevisit(helper, item)
            }
        }
        helper?.addOnClickListener(R.id.cc_date)
    }


    //会员新增
    private fun memberIncrease(helper: BaseViewHolder?, item: StatisticsEntity?) {
        // For member additions the title row holds the task count, then this month's added count,
        // then the rate. Only the station level and clerk types "6" and "8" show the ll_open
        // toggle and enable cc_date.
        helper?.setText(R.id.tv_title1, "会员新增任务")
        helper?.setText(R.id.tv_title2, "本月新增数量")
        helper?.setText(R.id.tv_title4, "达成率")

        helper?.setText(R.id.tv_title1_content, item?.taskQty)
        helper?.setText(R.id.tv_title2_content, item?.finishQty)
        helper?.setText(R.id.tv_title4_content, item?.proportion)
        // Example: querySubclass "2" with regionName "East" and areaName "Ten" sets tv_big_area to
        // "East/Ten" and the leader field to areaManager. A null part shows as "null" in that
        // text.
        when (querySubclass) {  //   1：大区       2：小区       3：站点       4：店员   网咖 6，8     合伙人   5             运营   4
            "1" -> { //   1：大区  大区管理员
                helper?.setText(R.id.tv_big_area, item?.regionName)
                helper?.setText(R.id.tv_big_area_leader, item?.regionManager)
            }
            "2" -> {  //小区管理
                helper?.setText(R.id.tv_big_area, item?.regionName + "/" + item?.areaName)
                helper?.setText(R.id.tv_big_area_leader, item?.areaManager)
            }
            "3" -> { //站点管理
                // The station level is the first level here that shows the toggle and the sub-area
                // row. The sub-area row names the region/area and its manager under the station
                // name.
                helper?.setGone(R.id.ll_open, true)
                helper?.setText(R.id.tv_big_area, item?.stationName)
                helper?.setText(R.id.tv_big_area_leader, item?.stationManager)
                helper?.setEnabled(R.id.cc_date, true)

                helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                helper?.setText(R.id.tv_small_leader, "负责人：" + item?.areaManager)
            }
            "4" -> { //店员
                // This repeats the reset above.
                helper?.setGone(R.id.ll_open, false)
                // queryUserType "4" and "5" fill the same two fields as the region and area levels
                // above, and leave the toggle hidden and the date disabled.
                when (queryUserType) {  // 登录账号权限   账号类型: 运营 4   合伙人福利组   5  网咖 6    运营 （含组长） 8
                    "4" -> { //   账号类型: 运营
                        helper?.setText(R.id.tv_big_area, item?.regionName)
                        helper?.setText(R.id.tv_big_area_leader, item?.regionManager)
                    }
                    "5" -> { //   账号类型:合伴
                        helper?.setText(R.id.tv_big_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_big_area_leader, item?.areaManager)
                    }
                    "6" -> { // 6 网咖
                        // This branch gives the same result as the station level above.
                        helper?.setGone(R.id.ll_open, true)
                        helper?.setText(R.id.tv_big_area, item?.stationName)
                        helper?.setText(R.id.tv_big_area_leader, item?.stationManager)
                        helper?.setEnabled(R.id.cc_date, true)
                        helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_small_leader, "负责人：" + item?.areaManager)
                    }
                    "8" -> { // 8   运营 （含组长）
                        // Type "8" puts the clerk's name in the leader field. It is the only
                        // member-addition branch that shows cl_shop, which carries the station
                        // name and the station manager.
                        helper?.setGone(R.id.ll_open, true)
                        helper?.setText(R.id.tv_big_area, item?.stationName)
                        helper?.setText(R.id.tv_big_area_leader, item?.salesclerkName)
                        helper?.setGone(R.id.cl_shop, true)
                        helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_small_leader, "负责人：" + item?.areaManager)
                        helper?.setText(R.id.tv_shop_area, item?.stationName)
                        helper?.setText(R.id.tv_shop_leader, "负责人：" + item?.stationManager)
                        helper?.setEnabled(R.id.cc_date, true)
                    }
                }
            }
        }

    }


    //微信新增
    private fun wechatIncrease(helper: BaseViewHolder?, item: StatisticsEntity?) {
        // The slots are in a different order from the other methods: the rate goes in the second
        // slot and the friend additions in the fourth. The ll_increase reset from convert still
        // holds.
        helper?.setText(R.id.tv_title1, "微信新增任务")
        helper?.setText(R.id.tv_title2, "达成率")
        helper?.setText(R.id.tv_title4, "本月好友新增数")
        helper?.setGone(R.id.ll_increase, false)

        // finishQty fills the fourth slot here, under the label for this month's friend additions.
        helper?.setText(R.id.tv_title1_content, item?.taskQty)
        helper?.setText(R.id.tv_title2_content, item?.proportion)
        helper?.setText(R.id.tv_title4_content, item?.finishQty)

        helper?.setText(R.id.tv_shop_area3, "领卡时间")
        // A null or empty cardTime shows the fixed placeholder text instead of a blank.
        helper?.setText(R.id.tv_shop_leader3, if (item?.cardTime.isNullOrEmpty()) "无" else item?.cardTime)
        helper?.setText(R.id.tv_shop_area4, "好友总数")
        helper?.setText(R.id.tv_shop_leader4, item?.friendTotal)
        helper?.setText(R.id.tv_shop_area2, "在线情况")
        // Example: onlineType "1" shows the online label and "2" shows the offline label. Any
        // other value, such as "3", is shown raw, and null goes to setText as null.
        if (item?.onlineType == "1") {
            helper?.setText(R.id.tv_shop_leader2, "在线")
        } else if (item?.onlineType == "2") {
            helper?.setText(R.id.tv_shop_leader2, "离线")
        } else {
            helper?.setText(R.id.tv_shop_leader2, item?.onlineType)
        }
        // Unlike the other fill methods, this one enables the date and shows the toggle for every
        // querySubclass value, before it branches on the level.
        helper?.setEnabled(R.id.cc_date, true)
        helper?.setGone(R.id.ll_open, true)
        helper?.setGone(R.id.cl_shop2, true)
        helper?.setGone(R.id.cl_shop3, true)
        helper?.setGone(R.id.cl_shop4, true)

        when (querySubclass) {
            "1" -> {  //大区
                helper?.setText(R.id.tv_big_area, item?.regionName)
                helper?.setText(R.id.tv_big_area_leader, item?.regionManager)
                helper?.setText(R.id.tv_small_area, "大区负责人：" + item?.regionManager)
                helper?.setText(R.id.tv_small_leader, item?.mobile)
            }
            "2" -> { //小区
                helper?.setText(R.id.tv_big_area, item?.regionName + "/" + item?.areaName)
                helper?.setText(R.id.tv_big_area_leader, item?.areaManager)
                helper?.setText(R.id.tv_small_area, "小区负责人：" + item?.areaManager)
                helper?.setText(R.id.tv_small_leader, item?.mobile)
            }
            "3" -> { //站点管理
                helper?.setText(R.id.tv_big_area, item?.stationName)
                helper?.setText(R.id.tv_big_area_leader, item?.stationManager)
                helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                helper?.setText(R.id.tv_small_leader, item?.areaManager)
                // The full-width colon joins the station name and its manager into one label, and
                // the mobile goes in the matching value field.
                helper?.setText(R.id.tv_shop_area, item?.stationName + "：" + item?.stationManager)
                helper?.setText(R.id.tv_shop_leader, item?.mobile)
                helper?.setGone(R.id.cl_shop, true)
            }
            "4" -> { //店员
                // Types "4" and "5" fill only the top name pair. Types "6" and "8" also fill the
                // small-area and shop rows and show cl_shop.
                when (queryUserType) {
                    "4" -> { //   账号类型: 运营
                        helper?.setText(R.id.tv_big_area, item?.regionName)
                        helper?.setText(R.id.tv_big_area_leader, item?.regionManager)
                    }
                    "5" -> { //   账号类型:合伴
                        helper?.setText(R.id.tv_big_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_big_area_leader, item?.areaManager)
                    }
                    "6" -> { // 6 网咖
                        helper?.setText(R.id.tv_big_area, item?.stationName)
                        helper?.setText(R.id.tv_big_area_leader, item?.stationManager)
                        helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_small_leader, item?.areaManager)
                        helper?.setText(R.id.tv_shop_area, item?.stationName + "：" + item?.stationManager)
                        helper?.setText(R.id.tv_shop_leader, item?.mobile)
                        helper?.setGone(R.id.cl_shop, true)

                    }
                    "8" -> { // 8   运营 （含组长）
                        // Type "8" is the only branch in the whole adapter that shows cl_shop1,
                        // where it puts the clerk's name with a prefix and the clerk's mobile.
                        helper?.setGone(R.id.cl_shop1, true)
                        helper?.setGone(R.id.cl_shop, true)
                        helper?.setText(R.id.tv_big_area, item?.stationName)
                        helper?.setText(R.id.tv_big_area_leader, item?.salesclerkName)
                        helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_small_leader, item?.areaManager)
                        helper?.setText(R.id.tv_shop_area, item?.stationName)
                        helper?.setText(R.id.tv_shop_leader, item?.stationManager)
                        helper?.setText(R.id.tv_shop_area1, "店员：" + item?.salesclerkName)
                        helper?.setText(R.id.tv_shop_leader1, item?.mobile)
                    }
                }
            }
        }

    }


    //电话回访
    private fun phoneRevisit(helper: BaseViewHolder?, item: StatisticsEntity?) {
        // For phone follow-ups the title row holds the task count, this month's follow-up count
        // and the rate. Every level from "1" to "4" enables cc_date, so in this method the date
        // area responds to taps at all levels.
        helper?.setText(R.id.tv_title1, "电话回访任务")
        helper?.setText(R.id.tv_title2, "本月回访数量")
        helper?.setText(R.id.tv_title4, "达成率")

        helper?.setText(R.id.tv_title1_content, item?.taskQty)
        helper?.setText(R.id.tv_title2_content, item?.finishQty)
        helper?.setText(R.id.tv_title4_content, item?.proportion)
        helper?.setGone(R.id.tv_is_online, false)
        when (querySubclass) { //   1：大区       2：小区       3：站点       4：店员   网咖 6，8     合伴   5             运营   4
            "1" -> { //   1：大区  大区管理员
                // Region level: only the top name pair is filled. The toggle and the sub-area row
                // stay hidden.
                helper?.setText(R.id.tv_big_area, item?.regionName)
                helper?.setText(R.id.tv_big_area_leader, item?.regionManager)
                helper?.setEnabled(R.id.cc_date, true)
            }
            "2" -> {  //小区管理
                helper?.setText(R.id.tv_big_area, item?.regionName + "/" + item?.areaName)
                helper?.setText(R.id.tv_big_area_leader, item?.areaManager)
                helper?.setEnabled(R.id.cc_date, true)
            }
            "3" -> { //站点管理
                helper?.setEnabled(R.id.cc_date, true)
                // The station level shows the toggle and fills the sub-area row with region/area
                // and the area manager, without a prefix label.
                helper?.setGone(R.id.ll_open, true)
                helper?.setEnabled(R.id.cc_date, true)
                helper?.setText(R.id.tv_big_area, item?.stationName)
                helper?.setText(R.id.tv_big_area_leader, item?.stationManager)
                helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                helper?.setText(R.id.tv_small_leader, item?.areaManager)
            }
            "4" -> { //店员
                // Enabling the date before the nested when covers all four user types, including
                // "4" and "5", which set no enabled state of their own.
                helper?.setEnabled(R.id.cc_date, true)
                when (queryUserType) { // 账号类型: 运营 4   合伴   5  网咖6  运营 （含组长） 8
                    "4" -> { //   账号类型: 运营
                        helper?.setText(R.id.tv_big_area, item?.regionName)
                        helper?.setText(R.id.tv_big_area_leader, item?.regionManager)
                    }
                    "5" -> { //   账号类型:合伴
                        helper?.setText(R.id.tv_big_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_big_area_leader, item?.areaManager)
                    }
                    "6" -> { // 6 网咖
                        // Type "6" fills the same fields as the station level above.
                        helper?.setGone(R.id.ll_open, true)
                        helper?.setEnabled(R.id.cc_date, true)
                        helper?.setText(R.id.tv_big_area, item?.stationName)
                        helper?.setText(R.id.tv_big_area_leader, item?.stationManager)
                        helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_small_leader, item?.areaManager)

                    }
                    "8" -> { // 8   运营 （含组长）
                        // Type "8" also shows cl_shop with the station name and manager, and puts
                        // the clerk's name in the top leader field.
                        helper?.setGone(R.id.ll_open, true)
                        helper?.setEnabled(R.id.cc_date, true)
                        helper?.setGone(R.id.cl_shop, true)
                        helper?.setText(R.id.tv_big_area, item?.stationName)
                        helper?.setText(R.id.tv_big_area_leader, item?.salesclerkName)
                        helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_small_leader, item?.areaManager)
                        helper?.setText(R.id.tv_shop_area, item?.stationName)
                        helper?.setText(R.id.tv_shop_leader, item?.stationManager)
                    }
                }
            }
        }

    }

    //微信回访
    private fun wechatRevisit(helper: BaseViewHolder?, item: StatisticsEntity?) {
        // For WeChat follow-ups the code follows the same visibility and text paths as
        // phoneRevisit for every querySubclass and queryUserType. Only the first title label is
        // different.
        helper?.setText(R.id.tv_title1, "微信回访任务")
        helper?.setText(R.id.tv_title2, "本月回访数量")
        helper?.setText(R.id.tv_title4, "达成率")

        helper?.setText(R.id.tv_title1_content, item?.taskQty)
        helper?.setText(R.id.tv_title2_content, item?.finishQty)
        helper?.setText(R.id.tv_title4_content, item?.proportion)
        helper?.setGone(R.id.tv_is_online, false)
        when (querySubclass) {  //   1：大区       2：小区       3：站点       4：店员   网咖 6，8     合伴   5             运营   4
            "1" -> {  //   1：大区  大区管理员
                // Region level: the top name pair is filled and the date is enabled. The toggle
                // stays hidden.
                helper?.setText(R.id.tv_big_area, item?.regionName)
                helper?.setText(R.id.tv_big_area_leader, item?.regionManager)
                helper?.setEnabled(R.id.cc_date, true)

            }
            "2" -> { //小区管理
                helper?.setText(R.id.tv_big_area, item?.regionName + "/" + item?.areaName)

                helper?.setText(R.id.tv_big_area_leader, item?.areaManager)
                helper?.setEnabled(R.id.cc_date, true)

            }
            "3" -> { //站点管理
                // Station level: the toggle and the sub-area row are shown, and taps on the date
                // are handled.
                helper?.setGone(R.id.ll_open, true)
                helper?.setEnabled(R.id.cc_date, true)
                helper?.setText(R.id.tv_big_area, item?.stationName)
                helper?.setText(R.id.tv_big_area_leader, item?.stationManager)
                helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                helper?.setText(R.id.tv_small_leader, item?.areaManager)
                helper?.setEnabled(R.id.cc_date, true)
            }
            "4" -> { //店员
                // Enabled before the nested when, so every clerk-level user type gets a date area
                // that responds to taps.
                helper?.setEnabled(R.id.cc_date, true)
                when (queryUserType) {  //  账号类型: 运营 4//账号类型:合伴 5// 6 网咖 // 8 运营 （含组长）
                    "4" -> {  //   账号类型: 运营
                        helper?.setText(R.id.tv_big_area, item?.regionName)
                        helper?.setText(R.id.tv_big_area_leader, item?.regionManager)
                    }
                    "5" -> {  //   账号类型:合伴
                        helper?.setText(R.id.tv_big_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_big_area_leader, item?.areaManager)
                    }
                    "6" -> { // 6 网咖
                        // Type "6" shows the toggle and fills the station name pair and the
                        // region/area sub-row.
                        helper?.setGone(R.id.ll_open, true)
                        helper?.setEnabled(R.id.cc_date, true)
                        helper?.setText(R.id.tv_big_area, item?.stationName)
                        helper?.setText(R.id.tv_big_area_leader, item?.stationManager)
                        helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_small_leader, item?.areaManager)
                    }
                    "8" -> { // 8   运营 （含组长）
                        // Type "8" adds the cl_shop block and the clerk's name as leader, the same
                        // as the matching branch in phoneRevisit.
                        helper?.setGone(R.id.ll_open, true)
                        helper?.setEnabled(R.id.cc_date, true)
                        helper?.setGone(R.id.cl_shop, true)
                        helper?.setText(R.id.tv_big_area, item?.stationName)
                        helper?.setText(R.id.tv_big_area_leader, item?.salesclerkName)
                        helper?.setText(R.id.tv_small_area, item?.regionName + "/" + item?.areaName)
                        helper?.setText(R.id.tv_small_leader, item?.areaManager)
                        helper?.setText(R.id.tv_shop_area, item?.stationName)
                        helper?.setText(R.id.tv_shop_leader, item?.stationManager)
                    }
                }
            }
        }

    }


}
