/*
 * Pairs a mutable list of visit records with four string fields, pageTotal among them.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class ReturnMemberVisitEntity(
    var accessRecordInfoList: MutableList<ReturnMemberVisitItemEntity>,
    var otherCallNum: String,
    var otherWeChatNum: String,
    var isAccess: String,
    var pageTotal: String
)
