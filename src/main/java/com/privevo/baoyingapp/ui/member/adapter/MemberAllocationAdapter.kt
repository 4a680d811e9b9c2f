/*
 * Binds each MemberInfoItemEntity to an item_member_allocation row as a title and value pair.
 * BaseQuickAdapter calls convert for each row it shows, and binding is skipped when no holder is
 * given.
 */
package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.MemberInfoItemEntity

class MemberAllocationAdapter : BaseQuickAdapter<MemberInfoItemEntity, BaseViewHolder>(R.layout.item_member_allocation) {
    override fun convert(helper: BaseViewHolder?, item: MemberInfoItemEntity) {
        helper?.setText(R.id.tv_title, item.title)
        helper?.setText(R.id.tv_value, item.value)
    }
}
