/*
 * Drawer entry pairing shown info with a value; isClick starts false.
 */
package com.privevo.baoyingapp.ui.member.entity

data class DrawerItemEntity(var info: String, var value: String, var isClick: Boolean = false)
