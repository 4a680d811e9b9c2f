/*
 * Pairs an apolloId with a phone number, both immutable strings.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class CallRecordOtherRequestEntity(
    val apolloId:String,
    val phoneNumber:String,
)
