/*
 * Holds an age-range label and its rate, both strings, serializable.
 */
package com.privevo.baoyingapp.app.service.aliyun_push.entity

import java.io.Serializable

data class AgeRange(val label:String,val rate:String): Serializable
