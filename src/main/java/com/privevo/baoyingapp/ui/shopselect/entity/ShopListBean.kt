/*
 * Wraps a single userId, which may be null.
 */
package com.privevo.baoyingapp.ui.shopselect.entity

data class ShopListBean(
    val userId: String?
)
