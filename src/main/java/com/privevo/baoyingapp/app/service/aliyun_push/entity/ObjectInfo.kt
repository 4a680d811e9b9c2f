/*
 * Groups an object's attributes, location point lists and linked customer into one serializable
 * value.
 */
package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

data class ObjectInfo(
    val attrs: Attrs,
    val category: String,
    val id: String,
    val location: List<List<String>>,
    val type: String,
    val customer: Customer,
    val customerStatus: String
) : Serializable
