/*
 * Holds one statistics row: ranking, task counts, and region, area, station and clerk fields, all
 * strings except sort and two flags.
 */
package com.privevo.baoyingapp.ui.statistics.entity

/**
 * Only isExpand is a var, so it can be toggled after construction; equals, hashCode and copy still
 * include it.
 */
data class StatisticsEntity(
    val finishQty: String,
    val isNewRecord: Boolean,
    val proportion: String,
    val ranking: String, //排名
    val regionId: String,
    val regionManager: String,
    val mobile: String,
    val regionManagerId: String, //区域经理id
    val regionName: String, //区域经理地区名字
    val friendTotal: String,
    val onlineType: String,
    val sort: Int,
    val taskQty: String,
    val cardTime: String,
    val userMobile: String, //电话
    val areaName: String, //地区
    val areaManager: String,
    val areaManagerId: String,
    val stationName: String,//网点名字
    val stationId: String,
    val officeId: String,
    val stationManager: String,
    val stationManagerId: String,

    val salesclerkName: String,
    val salesclerkNameId: String,
    val userWxId: String,  //个人微信id
    val userWgjWxId: String,  //微灌机微信id
    val memberNewAll: String,
    var isExpand:Boolean
)
