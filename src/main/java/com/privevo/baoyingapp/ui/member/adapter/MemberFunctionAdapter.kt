/*
 * Shows each FunctionBean as a row with its name as text and its iconResId as the image resource.
 * BaseQuickAdapter calls convert for each row it shows.
 */
package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.FunctionBean

class MemberFunctionAdapter : BaseQuickAdapter<FunctionBean, BaseViewHolder>(R.layout.item_member_function) {
    override fun convert(helper: BaseViewHolder?, item: FunctionBean) {
        helper?.setText(R.id.tv_function_name, item.name)
        helper?.setImageResource(R.id.iv_function_image, item.iconResId)
    }
}
