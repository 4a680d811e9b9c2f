/*
 * Holds a staff list whose entries carry a mutable selection flag.
 */
package com.privevo.baoyingapp.ui.member.entity

data class StaffListEntity(val employees: List<StaffEntity>) {

    data class StaffEntity(val id: String, val name: String, var isSelected: Boolean = false)

}
