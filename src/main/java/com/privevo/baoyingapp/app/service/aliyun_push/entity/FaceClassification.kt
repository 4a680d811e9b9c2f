/*
 * Pairs a label with its rate, both non-null Strings, and is Serializable.
 */
package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

data class FaceClassification(
    val label: String,
    val rate: String
):Serializable
