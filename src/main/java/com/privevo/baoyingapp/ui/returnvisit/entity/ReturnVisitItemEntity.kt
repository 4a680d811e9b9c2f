package com.privevo.baoyingapp.ui.returnvisit.entity

/**
 * Every field is a non-null String, including the task and completion counts, so numeric values
 * must be parsed before comparing or summing.
 */
data class ReturnVisitItemEntity(
    /*地区ID*/
    var regionId: String,
    /*地区名称*/
    var regionName: String,
    /*地区运营人员*/
    var regionManager: String,
    /*区域ID*/
    var areaId: String,
    /*区域名称*/
    var areaName: String,
    /*区域经理*/
    var areaManager: String,
    /*服务站Id*/
    var stationId: String,
    /*服务站名称*/
    var stationName: String,
    /*服务站负责人*/
    var stationManager: String,
    /*用户ID*/
    var userId: String,
    /*用户姓名*/
    var userName: String,
    /*团队编号（华东编号）*/
    var userHDNo: String,
    /*数值-用户次日回访任务*/
    var returnPhoneTask: String,
    /*值-当前实时完成*/
    var returnPhoneFinishNow: String,
    /* 数值-米加次日回访任务 */
    var returnWXTask: String,
    /* 值-米加当前实际完成 */
    var returnWXFinishNow: String,
    /* 用户 米加OPenId */
    var userWgjWxId: String,
    /* 米加ID */
    var userWgjId: String,
    /*用户米加手机号*/
    var userWgjMobile: String
)
