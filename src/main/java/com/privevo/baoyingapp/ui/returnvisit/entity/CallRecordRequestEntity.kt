/*
 * Holds record query fields; even page size and page number are strings, not integers.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class CallRecordRequestEntity(
    val apolloId:String,
    val phoneNumber:String,
    val beginDate: String,
    val endDate: String,
    val connectState: String,
    val pageSize: String,
    val pageNo: String
)
