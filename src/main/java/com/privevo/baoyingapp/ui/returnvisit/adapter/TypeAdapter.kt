/*
 * Renders TypeBean options as selectable labels in item_statistics_type, with the selected look
 * taken entirely from item.isSelected.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.returnvisit.entity.TypeBean

class TypeAdapter : BaseQuickAdapter<TypeBean, BaseViewHolder>(R.layout.item_statistics_type) {
    override fun convert(helper: BaseViewHolder?, item: TypeBean) {
        helper?.setText(R.id.tv_name, item.name)
        // Each branch sets both the text colour and the background, so a recycled view never keeps
        // the other state's styling; the selected state uses white text on shape_type.
        if (item.isSelected) {
            helper?.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.white))
            helper?.setBackgroundRes(R.id.tv_name, R.drawable.shape_type)
        } else {
            helper?.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.color_333333))
            helper?.setBackgroundRes(R.id.tv_name, R.color.transparent)
        }


    }
}
