/*
 * Binds one ranked statistics row per StatisticsEntity into the item_statistics_new card. Three
 * mutable string fields drive the binding: choseType picks which task's figures fill the title
 * columns, querySubclass picks the hierarchy level shown, and queryUserType refines level "4".
 * convert first styles the rank badge and colours and sets the expand state. It then resets every
 * area and shop panel, calls at most one of the four task fill methods, and finally calls area, so
 * area's writes win on any view both touch. Because rows are recycled, each bind rebuilds
 * visibility from the reset state.
 */
package com.privevo.baoyingapp.ui.statistics.adapter

import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.statistics.entity.StatisticsEntity

/**
 * @Describe 数据统计（新）
 */
class StatisticsNewAdapter :
    BaseQuickAdapter<StatisticsEntity, BaseViewHolder>(R.layout.item_statistics_new) {
    /**
     * Read on every bind. Only "1" to "4" reach a fill method; any other value leaves the title
     * columns holding whatever text the recycled row last had. Rows already on screen pick up a
     * change only when they are bound again.
     */
    var choseType = "1" //统计项目类型（1：会员新增任务；2：微信新增任务；3：电话回访任务；4：微信回访任务；）
    /**
     * Consulted only when querySubclass is "4". The fill methods and area handle "4", "5", "6" and
     * "8"; any other value sets no row name and shows no area panel.
     */
    var queryUserType = "4" // 登录角色类型
    /**
     * Selects which name goes into tv_area and which of the big-area, small-area and shop panels
     * appear. convert also uses it to set tv_area gravity.
     */
    var querySubclass = "1" // 1 大区经理 2区域经理，3门店列表，4普通用户
    /**
     * Runs for each row as it is bound. helper and item are nullable and every call goes through
     * ?., so a null helper turns the whole bind into a no-op.
     */
    override fun convert(helper: BaseViewHolder?, item: StatisticsEntity?) {
        // Applied on every bind so that recycled cards keep their rounded corners.
        helper?.getView<QMUILinearLayout>(R.id.qmuilinear)?.setRadius(20)

        // Fetched once so the gravity step below can set it directly. It is null when helper is
        // null.
        val tv_area: TextView?= helper?.getView(R.id.tv_area)

        //序列右侧 图标 排序  1,2,3,其他
        when (item?.ranking) {
            "1" -> {
                // Ranks 1 to 3 show a medal image instead of the number. In this library
                // setVisible(false) makes tv_number INVISIBLE rather than GONE, so its space stays
                // reserved.
                helper?.setImageResource(R.id.iv_rank_icon,R.mipmap.icon_pk_n1)
                helper?.setVisible(R.id.iv_rank_icon, true)
                helper?.setVisible(R.id.tv_number, false)
                // All four content columns take the rank colour, including title 3, even when that
                // column is hidden later in the bind.
                helper?.setTextColor(R.id.tv_title1_content, ContextCompat.getColor(mContext, R.color.color_ranking_first_text))
                helper?.setTextColor(R.id.tv_title2_content, ContextCompat.getColor(mContext, R.color.color_ranking_first_text))
                helper?.setTextColor(R.id.tv_title3_content, ContextCompat.getColor(mContext, R.color.color_ranking_first_text))
                helper?.setTextColor(R.id.tv_title4_content, ContextCompat.getColor(mContext, R.color.color_ranking_first_text))
            }
            "2" -> {
                helper?.setImageResource(R.id.iv_rank_icon,R.mipmap.icon_pk_n2)
                helper?.setVisible(R.id.iv_rank_icon, true)
                helper?.setVisible(R.id.tv_number, false)
                helper?.setTextColor(R.id.tv_title1_content, ContextCompat.getColor(mContext, R.color.color_ranking_second_text))
                helper?.setTextColor(R.id.tv_title2_content, ContextCompat.getColor(mContext, R.color.color_ranking_second_text))
                helper?.setTextColor(R.id.tv_title3_content, ContextCompat.getColor(mContext, R.color.color_ranking_second_text))
                helper?.setTextColor(R.id.tv_title4_content, ContextCompat.getColor(mContext, R.color.color_ranking_second_text))
            }
            "3" -> {
                helper?.setImageResource(R.id.iv_rank_icon,R.mipmap.icon_pk_n3)
                helper?.setVisible(R.id.iv_rank_icon, true)
                helper?.setVisible(R.id.tv_number, false)
                helper?.setTextColor(R.id.tv_title1_content, ContextCompat.getColor(mContext, R.color.color_ranking_third_text))
                helper?.setTextColor(R.id.tv_title2_content, ContextCompat.getColor(mContext, R.color.color_ranking_third_text))
                helper?.setTextColor(R.id.tv_title3_content, ContextCompat.getColor(mContext, R.color.color_ranking_third_text))
                helper?.setTextColor(R.id.tv_title4_content, ContextCompat.getColor(mContext, R.color.color_ranking_third_text))
            }
            else -> {
                // Any other ranking, including values above 3 and a null item, shows the ranking
                // as text and hides the medal. Both views are set in every branch, so a recycled
                // row never shows both.
                helper?.setVisible(R.id.tv_number, true)
                helper?.setText(R.id.tv_number, "" + item?.ranking)
                helper?.setVisible(R.id.iv_rank_icon, false)
                // One shared colour for all other ranks; it also replaces a top-three colour left
                // on a recycled row.
                helper?.setTextColor(R.id.tv_title1_content, ContextCompat.getColor(mContext, R.color.color_ranking_other_text))
                helper?.setTextColor(R.id.tv_title2_content, ContextCompat.getColor(mContext, R.color.color_ranking_other_text))
                helper?.setTextColor(R.id.tv_title3_content, ContextCompat.getColor(mContext, R.color.color_ranking_other_text))
                helper?.setTextColor(R.id.tv_title4_content, ContextCompat.getColor(mContext, R.color.color_ranking_other_text))
            }
        }
        // Only an explicit true expands the row. A false or null isExpand, or a null item,
        // collapses ll_expand to GONE and shows the down arrow.
        if (item?.isExpand == true) {
            helper?.setGone(R.id.ll_expand, true)
            helper?.setImageResource(R.id.iv_open_status,R.mipmap.icon_gray_arrow_up)
        } else {
            helper?.setGone(R.id.ll_expand, false)
            helper?.setImageResource(R.id.iv_open_status,R.mipmap.icon_gray_arrow_down)
        }

        // Levels 1, 2 and 4 centre the row name; level 3 and any unrecognised value align it left.
        // For example, querySubclass "3" gives Gravity.LEFT.
        if (querySubclass == "1" || querySubclass == "2" ||querySubclass == "4") {
            tv_area?.gravity = Gravity.CENTER
        } else {
            tv_area?.gravity = Gravity.LEFT
        }

        // Reset block: hide title 3 and every area or shop container, and show the big area
        // title, before the type-specific fill. A recycled row would otherwise keep panels from a
        // different level or task type. Each fill method then shows only the panels it uses.
        helper?.setGone(R.id.tv_title3_content,false)
        helper?.setGone(R.id.rl_big_area,false) //大区
        // Makes the big-area title visible again. memberIncrease at level 1 is the only path that
        // hides it afterwards, and area does not show it again.
        helper?.setGone(R.id.tv_big_area,true)
        helper?.setGone(R.id.rl_small_area,false) //小区
        helper?.setGone(R.id.cl_shop,false) //门店
        helper?.setGone(R.id.cl_shop1,false) //门店
        helper?.setGone(R.id.cl_shop2,false) //门店
        helper?.setGone(R.id.cl_shop3,false) //门店
        helper?.setGone(R.id.cl_shop4,false) //门店
        // At most one fill method runs. It writes the title columns and a first pass of the row
        // name and area texts.
        when (choseType) {
            "1" -> {   // 会员新增
                memberIncrease(helper,item)
            }
            "2" -> {   // 微信新增
                wechatIncrease(helper,item)
            }
            "3" -> {   // 电话回访
                phoneRevisit(helper,item)
            }
            "4" -> {   // 微信回访
                wechatRevisit(helper,item)
            }
        }
        // Runs after the fill method, so its visibility and text calls override the fill's on the
        // same views. For example, at level 3 the shop leader that wechatIncrease set to the
        // mobile number becomes the leader-prefixed station manager.
        area(helper,item)
        // Registered on every bind, so taps on the arrow and on cc_date reach the adapter's
        // item-child click listener with this row's position.
        helper?.addOnClickListener(R.id.iv_open_status)
        helper?.addOnClickListener(R.id.cc_date)
    }

    // 会员新增任务
    private fun memberIncrease(helper: BaseViewHolder?,item: StatisticsEntity?) {
        // The member task uses all four columns: task count, new members, finished count and
        // proportion. It is the only fill that shows title 3, which the reset hid.
        helper?.setText(R.id.tv_title1_content,item?.taskQty)
        helper?.setText(R.id.tv_title2_content,item?.memberNewAll)
        helper?.setText(R.id.tv_title4_content,item?.proportion)
        helper?.setGone(R.id.tv_title3_content,true)
        helper?.setText(R.id.tv_title3_content,item?.finishQty)
        when (querySubclass) {
            "1" -> {   //大区
                // Level 1 shows the big-area panel but hides its title, leaving only the leader
                // line visible. area later writes the title text but does not make it visible.
                helper?.setText(R.id.tv_area,item?.regionName)
                helper?.setGone(R.id.rl_big_area,true)
                helper?.setText(R.id.tv_big_area,item?.regionName)
                helper?.setGone(R.id.tv_big_area,false)
                helper?.setText(R.id.tv_big_area_leader,"负责人：${item?.regionManager}")
            }
            "2" -> {  //区域经理
                // Level 2 names the row region/area, so region A with area B gives "A/B". The
                // small panel shows only the area name.
                helper?.setText(R.id.tv_area,"${item?.regionName}/${item?.areaName}")
                helper?.setGone(R.id.rl_small_area,true)
                helper?.setText(R.id.tv_small_area,item?.areaName)
                helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
            }
            "3" -> {  //门店
                helper?.setText(R.id.tv_area,item?.stationName)
                // setVisible(true) makes the panel VISIBLE, just as setGone(true) does. The shop
                // panel is also shown, so a store row shows both the area line and the shop line.
                helper?.setVisible(R.id.rl_small_area,true)
                helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
                helper?.setGone(R.id.cl_shop,true)
                helper?.setText(R.id.tv_shop_area,item?.stationName)
                helper?.setText(R.id.tv_shop_leader,"负责人：${item?.stationManager}")
            }
            "4" -> {  //普通人员
                // Level 4 names the row after the person field matching the role: "4" uses
                // regionManager, "5" areaManager, "6" stationManager and "8" salesclerkName.
                when (queryUserType) {
                    "4" -> {  //大区经理
                        helper?.setText(R.id.tv_area,item?.regionManager)
                    }
                    "5" -> {  //执行经理
                        helper?.setText(R.id.tv_area,item?.areaManager)
                    }
                    "6" -> {  //区域经理
                        helper?.setText(R.id.tv_area,item?.stationManager)
                        // For roles "6" and "8", area then writes the same panel texts again, so
                        // only the tv_area name set here is unique to this method.
                        helper?.setVisible(R.id.rl_small_area,true)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
                        helper?.setGone(R.id.cl_shop,true)
                        helper?.setText(R.id.tv_shop_area,item?.stationName)
                        helper?.setText(R.id.tv_shop_leader,"负责人：${item?.stationManager}")
                    }
                    "8" -> {  //店员
                        helper?.setText(R.id.tv_area,item?.salesclerkName)
                        helper?.setGone(R.id.rl_small_area,true)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
                        helper?.setGone(R.id.cl_shop,true)
                        helper?.setText(R.id.tv_shop_area,item?.stationName)
                        helper?.setText(R.id.tv_shop_leader,"负责人：${item?.stationManager}")
                    }
                }
            }
        }
    }

    // 微信新增任务
    private fun wechatIncrease(helper: BaseViewHolder?,item: StatisticsEntity?) {
        // Three columns: task count, finished count and proportion. Title 3 stays hidden from the
        // reset.
        helper?.setText(R.id.tv_title1_content,item?.taskQty)
        helper?.setText(R.id.tv_title2_content,item?.finishQty)
        helper?.setText(R.id.tv_title4_content,item?.proportion)
        // Reuses shop slots 4 and 2 as label and value pairs for friend total and online state.
        // Only this method shows those two containers.
        helper?.setText(R.id.tv_shop_area4,"好友总数")
        helper?.setText(R.id.tv_shop_leader4,item?.friendTotal)
        helper?.setText(R.id.tv_shop_area2,"在线情况")
        // onlineType "1" and "2" map to fixed labels. Any other value is shown as it is, and a
        // null value leaves the text empty.
        if (item?.onlineType == "1") {
            helper?.setText(R.id.tv_shop_leader2,"在线")
        } else if (item?.onlineType == "2") {
            helper?.setText(R.id.tv_shop_leader2,"离线")
        } else {
            helper?.setText(R.id.tv_shop_leader2,item?.onlineType)
        }
        helper?.setGone(R.id.cl_shop2,true)
        helper?.setGone(R.id.cl_shop4,true)
        when (querySubclass) {
            "1" -> {   //大区
                helper?.setText(R.id.tv_area,item?.regionName)
                helper?.setGone(R.id.rl_big_area,true)
                helper?.setText(R.id.tv_big_area,item?.regionName)
                helper?.setGone(R.id.tv_big_area,false)
                helper?.setText(R.id.tv_big_area_leader,"负责人：${item?.regionManager}")
            }
            "2" -> {  //区域经理
                helper?.setText(R.id.tv_area,"${item?.regionName}/${item?.areaName}")
                helper?.setGone(R.id.rl_small_area,true)
                helper?.setText(R.id.tv_small_area,item?.areaName)
                helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
            }
            "3" -> {  //门店
                // At level 3, area later replaces the small-area leader and both shop texts
                // written here with leader-prefixed names. The combined station text and the
                // mobile number therefore do not survive. rl_small_area is shown by area, not
                // here.
                helper?.setText(R.id.tv_area,item?.stationName)
                helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                helper?.setText(R.id.tv_small_leader,item?.areaManager)
                helper?.setText(R.id.tv_shop_area,"${item?.stationName}：${item?.stationManager}")
                helper?.setText(R.id.tv_shop_leader,item?.mobile)
                helper?.setGone(R.id.cl_shop,true)
            }
            "4" -> {  //普通人员
                when (queryUserType) {
                    "4" -> {  //大区经理
                        helper?.setText(R.id.tv_area,item?.regionManager)
                    }
                    "5" -> {  //执行经理
                        helper?.setText(R.id.tv_area,item?.areaManager)
                    }
                    "6" -> {  //区域经理
                        // Role "6" is overwritten the same way: area shows the small-area and shop
                        // panels and resets their texts, so only tv_area keeps what is set here.
                        helper?.setText(R.id.tv_area,item?.stationManager)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,item?.areaManager)
                        helper?.setText(R.id.tv_shop_area,"${item?.stationName}：${item?.stationManager}")
                        helper?.setText(R.id.tv_shop_leader,item?.mobile)
                        helper?.setGone(R.id.cl_shop,true)
                    }
                    "8" -> {  //店员
                        // For role "8", area keeps the same station name but adds the leader
                        // prefix to the area and station manager texts.
                        helper?.setGone(R.id.cl_shop,true)
                        helper?.setText(R.id.tv_area,item?.salesclerkName)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,item?.areaManager)
                        helper?.setText(R.id.tv_shop_area,item?.stationName)
                        helper?.setText(R.id.tv_shop_leader,item?.stationManager)
                    }
                }
            }
        }
    }

    // 电话回访任务
    private fun phoneRevisit(helper: BaseViewHolder?,item: StatisticsEntity?) {
        // Three columns: task count, finished count and proportion. Every panel this fill needs is
        // made visible by area, not here.
        helper?.setText(R.id.tv_title1_content,item?.taskQty)
        helper?.setText(R.id.tv_title2_content,item?.finishQty)
        helper?.setText(R.id.tv_title4_content,item?.proportion)

        when (querySubclass) {
            "1" -> {  //大区
                helper?.setText(R.id.tv_area,item?.regionName)
            }
            "2" -> {  //区域经理
                helper?.setText(R.id.tv_area,"${item?.regionName}/${item?.areaName}")
            }
            "3" -> {  //门店
                // The small-area texts set at level 3 are rewritten by area, which adds the leader
                // prefix and also shows the shop panel.
                helper?.setText(R.id.tv_area,item?.stationName)
                helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                helper?.setText(R.id.tv_small_leader,item?.areaManager)
            }
            "4" -> {  //普通人员
                when (queryUserType) {
                    "4" -> {  //大区经理
                        helper?.setText(R.id.tv_area,item?.regionManager)
                    }
                    "5" -> {  //执行经理
                        helper?.setText(R.id.tv_area,item?.areaManager)
                    }
                    "6" -> {  //区域经理
                        // area shows the small-area and shop panels for role "6" and sets their
                        // texts, so these small-area writes are overridden.
                        helper?.setText(R.id.tv_area,item?.stationManager)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,item?.areaManager)
                    }
                    "8" -> {  //店员
                        // Role "8" is the only role here that shows the shop panel itself. area
                        // shows it again with the same station name but a prefixed leader.
                        helper?.setGone(R.id.cl_shop,true)
                        helper?.setText(R.id.tv_area,item?.salesclerkName)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,item?.areaManager)
                        helper?.setText(R.id.tv_shop_area,item?.stationName)
                        helper?.setText(R.id.tv_shop_leader,item?.stationManager)
                    }
                }
            }
        }
    }

    // 微信回访任务
    private fun wechatRevisit(helper: BaseViewHolder?,item: StatisticsEntity?) {
        // Mirrors phoneRevisit line for line: the same columns, row names and panel texts. area
        // decides what becomes visible.
        helper?.setText(R.id.tv_title1_content,item?.taskQty)
        helper?.setText(R.id.tv_title2_content,item?.finishQty)
        helper?.setText(R.id.tv_title4_content,item?.proportion)

        when (querySubclass) {
            "1" -> {  //大区
                helper?.setText(R.id.tv_area,item?.regionName)
            }
            "2" -> {  //区域经理
                helper?.setText(R.id.tv_area,"${item?.regionName}/${item?.areaName}")
            }
            "3" -> {  //门店
                // As in phoneRevisit, area overwrites these level-3 small-area texts with the
                // leader-prefixed versions.
                helper?.setText(R.id.tv_area,item?.stationName)
                helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                helper?.setText(R.id.tv_small_leader,item?.areaManager)
            }
            "4" -> {  //普通人员
                when (queryUserType) {
                    "4" -> {  //大区经理
                        helper?.setText(R.id.tv_area,item?.regionManager)
                    }
                    "5" -> {  //执行经理
                        helper?.setText(R.id.tv_area,item?.areaManager)
                    }
                    "6" -> {  //区域经理
                        helper?.setText(R.id.tv_area,item?.stationManager)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,item?.areaManager)
                    }
                    "8" -> {  //店员
                        // Same role "8" handling as phoneRevisit. area repeats the shop and
                        // small-area texts with prefixed leaders.
                        helper?.setGone(R.id.cl_shop,true)
                        helper?.setText(R.id.tv_area,item?.salesclerkName)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,item?.areaManager)
                        helper?.setText(R.id.tv_shop_area,item?.stationName)
                        helper?.setText(R.id.tv_shop_leader,item?.stationManager)
                    }
                }
            }
        }
    }

    // 大区、小区、门店
    private fun area(helper: BaseViewHolder?,item: StatisticsEntity?) {
        // Decides panel visibility for every task type. Level 1 shows the big area; level 2 the
        // small area with only the area name; level 3 the small area with region/area plus the
        // shop. Level 4 depends on the role. An unknown level shows nothing beyond what the fill
        // set.
        when (querySubclass) {
            "1" -> {  //大区
                // For memberIncrease this panel is already visible with its title hidden. For the
                // other task types it is first shown here, with tv_big_area still visible from the
                // reset.
                helper?.setGone(R.id.rl_big_area,true) //大区
                helper?.setText(R.id.tv_big_area,item?.regionName)
                helper?.setText(R.id.tv_big_area_leader,"负责人：${item?.regionManager}")
            }
            "2" -> {  //区域经理
                helper?.setGone(R.id.rl_small_area,true) //小区
                helper?.setText(R.id.tv_small_area,item?.areaName)
                helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
            }
            "3" -> {  //门店
                // Level 3 uses region/area in the small panel, while level 2 uses only the area
                // name. For example, region A with area B gives "A/B" here but "B" at level 2.
                helper?.setVisible(R.id.rl_small_area,true)
                helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
                helper?.setGone(R.id.cl_shop,true)
                helper?.setText(R.id.tv_shop_area,item?.stationName)
                helper?.setText(R.id.tv_shop_leader,"负责人：${item?.stationManager}")
            }
            "4" -> {  //普通人员
                // Role "4" shows only the big area; "5" shows both the big and small areas; "6"
                // and "8" show the small area and the shop. Any other role shows no panel.
                when (queryUserType) {
                    "4" -> {  //大区经理
                        helper?.setGone(R.id.rl_big_area,true)
                        helper?.setText(R.id.tv_big_area,item?.regionName)
                        helper?.setText(R.id.tv_big_area_leader,"负责人：${item?.regionManager}")
                    }
                    "5" -> {  //执行经理
                        // Role "5" is the only case that shows the big-area and small-area panels
                        // together.
                        helper?.setGone(R.id.rl_big_area,true)
                        helper?.setText(R.id.tv_big_area,item?.regionName)
                        helper?.setText(R.id.tv_big_area_leader,"负责人：${item?.regionManager}")
                        helper?.setGone(R.id.rl_small_area,true)
                        helper?.setText(R.id.tv_small_area,item?.areaName)
                        helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
                    }
                    "6" -> {  //区域经理
                        // Roles "6" and "8" produce the same panels and texts. They differ only in
                        // setVisible versus setGone, and both make the panel VISIBLE.
                        helper?.setVisible(R.id.rl_small_area,true)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
                        helper?.setGone(R.id.cl_shop,true)
                        helper?.setText(R.id.tv_shop_area,item?.stationName)
                        helper?.setText(R.id.tv_shop_leader,"负责人：${item?.stationManager}")
                    }
                    "8" -> {  //店员
                        helper?.setGone(R.id.rl_small_area,true)
                        helper?.setText(R.id.tv_small_area,"${item?.regionName}/${item?.areaName}")
                        helper?.setText(R.id.tv_small_leader,"负责人：${item?.areaManager}")
                        helper?.setGone(R.id.cl_shop,true)
                        helper?.setText(R.id.tv_shop_area,item?.stationName)
                        helper?.setText(R.id.tv_shop_leader,"负责人：${item?.stationManager}")
                    }
                }
            }
        }
    }
}
