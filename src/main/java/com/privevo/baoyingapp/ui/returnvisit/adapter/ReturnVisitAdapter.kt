/*
 * Binds ReturnVisitItemEntity rows to item_return_visit as a rounded card with a white shadow.
 * Each card shows the organisation path and its manager, the staff name, and the planned and
 * finished counts for phone and WeChat return visits. The path and manager come from the deepest
 * level whose own name and all parent names are non-blank.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnVisitItemEntity

class ReturnVisitAdapter : BaseQuickAdapter<ReturnVisitItemEntity, BaseViewHolder>(R.layout.item_return_visit) {
    override fun convert(helper: BaseViewHolder?, item: ReturnVisitItemEntity?) {
        helper?.getView<QMUILinearLayout>(R.id.qumui_root)?.setRadius(20)
        helper?.getView<QMUILinearLayout>(R.id.qumui_root)?.setShadowColor(ContextCompat.getColor(mContext, R.color.white))
        // Show the most specific level available: station, then area, then region
        if (!item?.regionName.isNullOrBlank() && !item?.areaName.isNullOrBlank() && !item?.stationName.isNullOrBlank()) {
            helper?.setText(R.id.tv_area, "${item?.regionName}/${item?.areaName}/${item?.stationName}")
            helper?.setText(R.id.tv_name, item?.stationManager)

        } else if (!item?.regionName.isNullOrBlank() && !item?.areaName.isNullOrBlank()) {
            helper?.setText(R.id.tv_area, "${item?.regionName}/${item?.areaName}")
            helper?.setText(R.id.tv_name, item?.areaManager)

        } else if (!item?.regionName.isNullOrBlank()) {
            helper?.setText(R.id.tv_area, "${item?.regionName}")
            helper?.setText(R.id.tv_name, item?.regionManager)
        } else {
            // Both fields are cleared so that a reused row does not keep text from an earlier
            // item.
            helper?.setText(R.id.tv_area, "")
            helper?.setText(R.id.tv_name, "")
        }
        helper?.setText(R.id.tv_staff_name, item?.userName)
        // Null or empty counts display as "0", while a blank string such as " " is passed through
        // unchanged.
        helper?.setText(R.id.tv_phone_counts, if (item?.returnPhoneTask.isNullOrEmpty()) "0" else item?.returnPhoneTask)
        helper?.setText(R.id.tv_actually_phone_counts, if (item?.returnPhoneFinishNow.isNullOrEmpty()) "0" else item?.returnPhoneFinishNow)
        helper?.setText(R.id.tv_wechat_counts, if (item?.returnWXTask.isNullOrEmpty()) "0" else item?.returnWXTask)
        helper?.setText(R.id.tv_actually_wechat_counts, if (item?.returnWXFinishNow.isNullOrEmpty()) "0" else item?.returnWXFinishNow)

    }
}
