/*
 * Groups an image string, capture time, ObjectInfo list, notify id, url and a Long timestamp.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.entity

import com.privevo.baoyingapp.app.service.aliyun_push.entity.ObjectInfo

data class sasa(
    val image: String,
    val captureTime: String,
    val objects: List<ObjectInfo>,
    val notifyId: String,
    val url: String,
    val timestamp: Long
)
