/*
 * Holds one page of activity records: the paging counts, number and size, plus a list of entries.
 * Each entry holds a member phone, start and end times, content, station code and name, user,
 * remark and creation time.
 */
package com.privevo.baoyingapp.ui.member.entity

/**
 * 活动记录实体类
 */
data class ActiveRecordEntity(
    val pageCount: Int,
    val pageTotal: Int,
    val pageNo: String,
    val pageSize: String,
    val activityRecordInfoList: List<ActivityRecordBean>
) {

    data class ActivityRecordBean(
        val memberPhone: String,
        val activityStartTime: String,
        val activityEndTime: String,
        val activityContent: String,
        val activityStationcode: String,
        val activityStationname: String,
        val userId: String,
        val userName: String,
        val remark: String,
        val createTime: String
    )

}
