/*
 * Binds OfficeTree nodes to item_shop_select_type rows, showing each name with a right arrow
 * between entries.
 */
package com.privevo.baoyingapp.ui.shopselect.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.shopselect.entity.OfficeTree

class ShopSelectTypeAdapter : BaseQuickAdapter<OfficeTree,BaseViewHolder>(R.layout.item_shop_select_type){
    override fun convert(helper: BaseViewHolder?, item: OfficeTree) {
        helper?.setText(R.id.tv_name, item.name)
        // The arrow is hidden only on the last row, for example position 2 of 3 items; with a null
        // helper every call does nothing.
        if (helper!=null&&helper.adapterPosition == itemCount-1) {
            helper?.setVisible(R.id.iv_right, false)
        } else {
            helper?.setVisible(R.id.iv_right, true)
        }
    }

}
