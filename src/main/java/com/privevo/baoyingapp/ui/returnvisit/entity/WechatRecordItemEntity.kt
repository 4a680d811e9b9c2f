/*
 * One row with nullable content and url; time and type default to empty.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class WechatRecordItemEntity(
    var content: String?,
    var url: String?,
    var time: String = "",
    var type: String = ""
)
