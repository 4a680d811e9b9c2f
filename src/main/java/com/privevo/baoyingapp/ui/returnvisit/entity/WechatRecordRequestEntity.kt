/*
 * Paged, date-bounded message query for one manager and customer; every field is a String.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class WechatRecordRequestEntity(
    val customerManagerApolloId: String,
    val customerApolloId: String,
    val beginDate: String,
    val endDate: String,
    val pageSize: String,
    val pageNo: String
)
