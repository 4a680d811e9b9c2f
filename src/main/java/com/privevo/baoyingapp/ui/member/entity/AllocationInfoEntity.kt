/*
 * Carries the referrer and staff list for the member allocation dialog.
 */
package com.privevo.baoyingapp.ui.member.entity

/**
 * 描述：会员分配员工弹框模型
 */
data class AllocationInfoEntity(
        val referrer: String,
        val userList: ArrayList<StaffBean>
) {
    /**
     * isSelected is mutable and defaults to false.
     */
    data class StaffBean(
            val staffName: String,
            val staffId: String,
            var isSelected: Boolean = false
    )
}
