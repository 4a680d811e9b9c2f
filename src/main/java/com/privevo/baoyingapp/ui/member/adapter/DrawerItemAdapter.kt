/*
 * Binds the filter drawer's dictionary options as chips through the shared bindChip, which
 * DrawerStaffAdapter also uses, so both kinds of chip share one layout, one colouring and one
 * click target.
 */
package com.privevo.baoyingapp.ui.member.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.Dict

/**
 * 筛选抽屉中字典选项的适配器
 */
class DrawerItemAdapter : BaseQuickAdapter<Dict, BaseViewHolder>(R.layout.item_drawer_info) {
    /**
     * A null item or a null isSelected counts as unselected.
     */
    override fun convert(helper: BaseViewHolder?, item: Dict?) = bindChip(helper, item?.label, item?.isSelected == true)
}

/** One chip of the filter drawer: its text, and the theme colour while selected. */
fun bindChip(helper: BaseViewHolder?, text: String?, selected: Boolean) {
    // Without a holder or its view, nothing is bound.
    val context = helper?.itemView?.context ?: return
    helper.setText(R.id.tv_name, text)
    if (selected) {
        helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.color_app_theme))
        helper.setBackgroundRes(R.id.rl_root, R.drawable.bg_drawer_info_press)
    } else {
        helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.color_333333))
        helper.setBackgroundRes(R.id.rl_root, R.drawable.bg_drawer_info_normal)
    }
    // Taps on the chip's root go to the adapter's child click listener.
    helper.addOnClickListener(R.id.rl_root)
}
