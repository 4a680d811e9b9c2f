/*
 * Holds one page of ShoppingGuideEntity items, with the total count, page number, page size and
 * page total as Int values.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

import com.privevo.baoyingapp.app.service.aliyun_push.entity.ShoppingGuideEntity

class ShoppingGuideListEntity(
    val totalElement: Int,
    val element: List<ShoppingGuideEntity>,
    val pageNo: Int,
    val pageSize: Int,
    val totalPage: Int
)
