/*
 * Lists AllocationInfoEntity staff by name. Every row except the first gets a top divider, so no
 * line sits above the first row.
 */
package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.AllocationInfoEntity

class StaffAdapter : BaseQuickAdapter<AllocationInfoEntity.StaffBean, BaseViewHolder>(R.layout.item_staff) {
    override fun convert(helper: BaseViewHolder?, item: AllocationInfoEntity.StaffBean?) {
        helper?.setVisible(R.id.v_top_line, helper.adapterPosition != 0)
        helper?.setText(R.id.tv_staff_name, item?.staffName)
    }
}
