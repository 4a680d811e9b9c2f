/*
 * Binds each OfficeTree to an item_shop_select row: the name, plus either a right arrow or a
 * confirm label.
 */
package com.privevo.baoyingapp.ui.shopselect.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.shopselect.entity.OfficeTree

class ShopSelectAdapter : BaseQuickAdapter<OfficeTree,BaseViewHolder>(R.layout.item_shop_select){
    override fun convert(helper: BaseViewHolder?, item: OfficeTree) {
        helper?.setText(R.id.tv_name, item.name)
        // A node with children gets the arrow, except at adapter position 0; childless nodes and
        // the first row get the confirm label.
        if (item.childList.isNotEmpty()&&(helper==null||helper.adapterPosition!=0)) {
            helper?.setVisible(R.id.iv_right, true)
            helper?.setVisible(R.id.tv_confirm, false)
        } else {
            helper?.setVisible(R.id.iv_right, false)
            helper?.setVisible(R.id.tv_confirm, true)
        }
    }

}
