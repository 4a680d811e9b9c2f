/*
 * Holds the shopping-guide data carried in the json field of PushEntity, as an immutable value
 * that Java serialization can write.
 */
package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

/**
 * Java serialization of this class fails unless the objects list and every ObjectInfo in it are
 * serializable too.
 */
data class ShoppingGuideEntity(val CID: String,
                               val SID: String,
                               val UID: String,
                               val notifyId: String,
                               val captureTime: String,
                               val name: String,
                               val nonce: String,
                               val objects: List<ObjectInfo>,
                               val timestamp: String,
                               val url: String) : Serializable
