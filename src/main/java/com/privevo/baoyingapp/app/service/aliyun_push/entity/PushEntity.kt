package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

/**
 *
 * 阿里推送实体类
 */
data class PushEntity(val createDate: String,
                      val createTime: String,
                      val json: ShoppingGuideEntity,
                      val signature: String,
                      val textId: String,
                      val beginDate: String,
                      val pushDate: String,
                      val updateTime: String
) : Serializable
