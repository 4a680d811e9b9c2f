/*
 * Shows each string of the list in the tv_area view of one row.
 */
package com.privevo.baoyingapp.ui.statistics.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R

class AreaPopAdapter:BaseQuickAdapter<String,BaseViewHolder>(R.layout.view_popwindow_area_item) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // A null holder skips binding; null items still reach setText.
        helper?.setText(R.id.tv_area,item)
    }
}
