/*
 * Carries user id, page number and page size, all as strings.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

data class ShoppingGuideBean(val userId: String, val pageNo: String, val pageSize: String)
