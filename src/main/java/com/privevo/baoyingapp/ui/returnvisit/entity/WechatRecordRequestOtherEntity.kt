/*
 * Identifies a manager and customer pair without dates or paging.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class WechatRecordRequestOtherEntity(
    val customerManagerApolloId: String,
    val customerApolloId: String
)
