/*
 * Binds each DateBean to an item_date row. The row shows the week and day labels, and shows a
 * today icon when the bean's startDate string equals what TimeUtils.getDate(0) returns. Text and
 * background colors switch on isSelected. Selection lives on the beans, so a caller changes
 * isSelected and refreshes the adapter to move the highlight.
 */
package com.privevo.baoyingapp.ui.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.utils.TimeUtils
import com.privevo.baoyingapp.ui.home.entity.DateBean

/**
 * @describe 选择时间
 */
class DateAdapter :BaseQuickAdapter<DateBean, BaseViewHolder>(R.layout.item_date) {

    override fun convert(helper: BaseViewHolder?, item: DateBean?) {

            helper?.getView<QMUIRelativeLayout>(R.id.qmui_ll)?.setRadiusAndShadow(20, 3, 0.5f)
            helper?.setText(R.id.tv_date_week, item?.dateWeek)
            helper?.setText(R.id.tv_date_day, item?.dateDay)

            // Both branches set visibility explicitly because rows are recycled. Without the else,
            // a reused view could keep another date's today icon.
            if (item?.startDate == TimeUtils.getDate(0)) {
                helper?.setVisible(R.id.iv_date_today, true)
            } else {
                helper?.setVisible(R.id.iv_date_today, false)
            }
            // Colors are reset in both branches for the same reason: a selected row's white text
            // and theme background would otherwise carry over to unselected rows.
            if (item?.isSelected == true) {
                helper?.setTextColor(R.id.tv_date_week, ContextCompat.getColor(mContext, R.color.white))
                helper?.setTextColor(R.id.tv_date_day, ContextCompat.getColor(mContext, R.color.white))
                helper?.setBackgroundColor(R.id.qmui_ll, ContextCompat.getColor(mContext, R.color.color_app_theme))
            } else {
                helper?.setTextColor(R.id.tv_date_week, ContextCompat.getColor(mContext, R.color.color_333333))
                helper?.setTextColor(R.id.tv_date_day, ContextCompat.getColor(mContext, R.color.color_333333))
                helper?.setBackgroundColor(R.id.qmui_ll, ContextCompat.getColor(mContext, R.color.white))
            }

    }
}
