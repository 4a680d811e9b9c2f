/*
 * Binds the filter drawer's staff options with the same chip layout and bindChip as the dictionary
 * options, showing each staff name.
 */
package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.StaffListEntity

/**
 * 筛选抽屉中员工选项的适配器
 */
class DrawerStaffAdapter :
    BaseQuickAdapter<StaffListEntity.StaffEntity, BaseViewHolder>(R.layout.item_drawer_info) {
    override fun convert(helper: BaseViewHolder?, item: StaffListEntity.StaffEntity?) =
        bindChip(helper, item?.name, item?.isSelected == true)
}
