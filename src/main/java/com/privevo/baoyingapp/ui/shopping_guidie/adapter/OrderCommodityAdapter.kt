/*
 * Binds a CommodityBean to an item_face_order_commodity row, showing the item title, quantity and
 * line total.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.shopping_guidie.entity.CommodityBean

class OrderCommodityAdapter : BaseQuickAdapter<CommodityBean, BaseViewHolder>(R.layout.item_face_order_commodity) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: CommodityBean?) {

        // Plain concatenation means a null field shows as "null", e.g. "X" + null gives "Xnull".
        helper?.setText(R.id.tv_commodity_name, " 商品：" + item?.itemTitle)
        helper?.setText(R.id.tv_count, "X" + item?.quantity)
        helper?.setText(R.id.tv_total_amount, "￥" + item?.total)


    }
}
