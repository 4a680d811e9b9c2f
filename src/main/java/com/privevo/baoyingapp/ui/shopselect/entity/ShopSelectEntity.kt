/*
 * Wraps a single OfficeTree, which carries its own childList subtree.
 */
package com.privevo.baoyingapp.ui.shopselect.entity

data class ShopSelectEntity(
    val officeTree: OfficeTree
)
