package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.MemberInfoItemEntity

class MemberInfoAdapter : BaseQuickAdapter<MemberInfoItemEntity, BaseViewHolder>(R.layout.item_member_info) {
    override fun convert(helper: BaseViewHolder?, item: MemberInfoItemEntity) {
        // The divider above a row is hidden for the first row only, so the list has no leading
        // line.
        helper?.setVisible(R.id.view_line, helper.adapterPosition != 0)

        // setGone's flag means visible: the row titled "当前积分" is hidden and every other row is
        // shown, so this literal must match the data exactly.
        if ("当前积分" == item.title) {
            helper?.setGone(R.id.root_layout, false)
        } else {
            helper?.setGone(R.id.root_layout, true)
        }
        helper?.setText(R.id.tv_title, item.title)
        helper?.setText(R.id.tv_value, item.value)
    }
}
