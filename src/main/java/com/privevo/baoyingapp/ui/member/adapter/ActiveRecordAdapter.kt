/*
 * Binds one activity record per row: content, start and end dates, station name, user name and
 * remark.
 */
package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.ActiveRecordEntity

/**
 * 活动记录的适配器
 */
class ActiveRecordAdapter :
    BaseQuickAdapter<ActiveRecordEntity.ActivityRecordBean, BaseViewHolder>(R.layout.item_active_record) {
    override fun convert(helper: BaseViewHolder?, item: ActiveRecordEntity.ActivityRecordBean?) {
        // The divider is hidden on the first row only, so lines appear only between records.
        helper?.setVisible(R.id.view_line, helper.adapterPosition != 0)
        helper?.setText(R.id.tv_content, item?.activityContent)
        helper?.setText(R.id.tv_date, "活动时间：${item?.activityStartTime} ~ ${item?.activityEndTime}")
        helper?.setText(R.id.tv_store, item?.activityStationname)
        helper?.setText(R.id.tv_name, item?.userName)
        // A null remark leaves just the label.
        helper?.setText(R.id.tv_remark, "备注：${item?.remark ?: ""}")
    }
}
