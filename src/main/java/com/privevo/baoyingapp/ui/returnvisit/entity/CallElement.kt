/*
 * Holds one call entry's time strings, file path, number and integer fields.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class CallElement(
    val beginTime: String,
    val createTime: String,
    val endTime: String,
    val filePath: String,
    val id: Int,
    val phoneNmber: String,
    val status: Int,
    val time: Int,
    var isPlay:Boolean,
    val type: Int,
)
