/*
 * Groups a message list into one multi-type adapter row, with a free-text type label.
 */
package com.privevo.baoyingapp.ui.returnvisit.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class WechatRecordEntityMulti(
    override var itemType: Int
) : MultiItemEntity {
    /**
     * Values callers may pass as itemType.
     */
    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }

    var type: String = ""
    var list: MutableList<WechatElement>? = null
}
