/*
 * Renders MemberLabel chips whose look depends on each item's param1 and on one adapter-wide mode
 * set through setType. In mode 3 every chip is highlighted and shows a delete icon. Clicks on that
 * icon go to the adapter's child click listener.
 */
package com.privevo.baoyingapp.ui.member.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.MemberLabel

/**
 * 标签的适配器
 * */
class MemberLabelAdapter : BaseQuickAdapter<MemberLabel, BaseViewHolder>(R.layout.item_member_label) {
    /**
     * 显示类型
     * 3 ，删除
     * */
    private var type = 0

    override fun convert(helper: BaseViewHolder?, item: MemberLabel?) {
        helper?.setText(R.id.tv_name, item?.content)
        // A chip is highlighted when param1 is "1" or the mode is 3, so mode 3 highlights all
        // chips. Item must not be null here.
        if (item!!.param1 == "1" || type == 3) {
            helper?.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.color_app_theme))
            helper?.setBackgroundRes(R.id.rl_root, R.drawable.bg_drawer_info_press)

        } else {
            helper?.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.color_333333))
            helper?.setBackgroundRes(R.id.rl_root, R.drawable.bg_drawer_info_normal)
        }
        // The delete icon is shown only in mode 3.
        helper?.setGone(R.id.iv_delete, type == 3)
        helper?.addOnClickListener(R.id.iv_delete)
    }

    /**
     * convert reads type at bind time, so rows already on screen keep their look until they are
     * rebound.
     */
    fun setType(type: Int) {
        this.type = type
    }
}
