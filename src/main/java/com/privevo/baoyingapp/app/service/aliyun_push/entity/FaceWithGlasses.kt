/*
 * Holds a label with its rate, both kept as Strings, and is Serializable.
 */
package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

data class FaceWithGlasses(
    val label: String,
    val rate: String
):Serializable
