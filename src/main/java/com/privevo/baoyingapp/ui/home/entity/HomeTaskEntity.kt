/*
 * Carries optional display text and an icon resource for one home task row; every field starts
 * null.
 */
package com.privevo.baoyingapp.ui.home.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomeTaskEntity:MultiItemEntity {

    companion object{
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }

    var iconRes: Int? = null
    var taskTitle: String? = null
    var taskCounts: String? = null
    var taskPercentage: String? = null
    var finishTitle: String? = null
    var finishCount: String? = null

    /**
     * Starts at 0, which matches neither TYPE_1 nor TYPE_2 until a caller sets it.
     */
    override var itemType: Int = 0
}
