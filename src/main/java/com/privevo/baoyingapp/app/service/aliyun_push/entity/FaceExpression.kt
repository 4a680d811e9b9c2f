/*
 * Holds a label and its rate as non-null Strings, and is Serializable.
 */
package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

data class FaceExpression(
    val label: String,
    val rate: String
):Serializable
