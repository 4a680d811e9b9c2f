/*
 * Binds ProportionBean rows to a ring-style progress card. The proportion string is parsed to an
 * Int for CircularProgressView and also shown raw with a percent sign, and the first three rows
 * each get their own colour resource by layout position.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.widget.CircularProgressView
import com.privevo.baoyingapp.ui.returnvisit.entity.ProportionBean

class ProportionAdapter : BaseQuickAdapter<ProportionBean, BaseViewHolder>(R.layout.item_return_visit_proportion) {
    override fun convert(helper: BaseViewHolder?, item: ProportionBean?) {
        helper?.getView<QMUILinearLayout>(R.id.qumui_line)?.setRadiusAndShadow(20, 3, 0.5f)
        val progressView: CircularProgressView? = helper?.getView(R.id.progress)
        // A missing or non-numeric proportion shows as 0
        val proportion: Int = try {
            // Example: "45" gives progress 45 and the text "45%", while "45.5" throws, so the
            // progress is 0 but the text still reads "45.5%".
            item?.proportion!!.toInt()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            0
        }
        progressView?.setProgress(proportion)
        helper?.setText(R.id.tv_progress, "${item?.proportion}%")
        helper?.setText(R.id.tv_proportion_name, item?.proportionName)
        // Rows at position 3 and beyond get no setProgColor call.
        when (helper?.layoutPosition) {
            0 -> progressView?.setProgColor(R.color.color_4AAE58)
            1 -> progressView?.setProgColor(R.color.color_FA9D26)
            2 -> progressView?.setProgColor(R.color.color_FE237B)
        }
    }
}
