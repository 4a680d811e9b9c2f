/*
 * Pairs a user id with an order date, both kept as strings.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

data class OrderBindFaceListBean(val userId: String, val orderDate: String)
