/*
 * Serializable tree node whose childList nests more OfficeTree nodes, so a whole subtree
 * serializes as one object.
 */
package com.privevo.baoyingapp.ui.shopselect.entity

import java.io.Serializable

data class OfficeTree(
    val HDID: String,
    var name: String,
    var pId: String,
    val childList: List<OfficeTree>,
    var id: String,
    var pIds: String,
    var type: String
): Serializable
