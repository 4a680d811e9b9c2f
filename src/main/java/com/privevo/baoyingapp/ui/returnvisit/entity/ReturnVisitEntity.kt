/*
 * Carries a reassignable list of ReturnVisitItemEntity rows, each holding one user's return-visit
 * task counts as strings.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

data class ReturnVisitEntity(
    /*用户信息*/
    var returnBackUserTaskModelList: List<ReturnVisitItemEntity>
)
