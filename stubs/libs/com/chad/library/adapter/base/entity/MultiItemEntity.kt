// Stand-in for BaseRecyclerViewAdapterHelper (multi-type row contract; Kotlin so that rows can override it with `override var itemType`): written for this app, only the members it calls.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
