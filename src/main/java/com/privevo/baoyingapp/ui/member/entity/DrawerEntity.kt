/*
 * Drawer list row; itemType, TYPE_1 or TYPE_2, marks its row kind.
 */
package com.privevo.baoyingapp.ui.member.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class DrawerEntity(override var itemType: Int) : MultiItemEntity {

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }

    var type: String = ""
    /**
     * Child entries; null until assigned.
     */
    var list: List<DrawerItemEntity>? = null
}
