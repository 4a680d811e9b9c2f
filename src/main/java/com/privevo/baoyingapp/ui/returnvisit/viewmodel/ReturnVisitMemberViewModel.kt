/*
 * Sends return-visit, member and statistics requests and hands back their results. Each public
 * method passes its params to a matching call on the HomeNetWork instance, inside a block given to
 * launchGo. The BaseResult that call returns is stored in a private SingleLiveEvent, and the
 * method returns that same event for the caller to observe. Each method owns one event field that
 * is reused across calls, so repeated calls to a method deliver into the event it already
 * returned. The methods need no call order.
 */
package com.privevo.baoyingapp.ui.returnvisit.viewmodel

import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ApolloIdRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ApolloIdResultEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnMemberVisitEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnStaffVisitEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnUserInfo
import com.privevo.baoyingapp.ui.returnvisit.entity.StatisticsRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.StatisticsResultEntity
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent

class ReturnVisitMemberViewModel : BaseViewModel() {

    /**
     * Public and mutable; each block reads this property when it runs, so reassigning it changes
     * which instance later requests use.
     */
    var network: HomeNetWork = HomeNetWork.getInstance()

    /**
     * One event per public method. Methods that share a result type, such as the three statistics
     * queries, still write to separate events, so their results never overwrite each other.
     */
    private var staffReturnVisitList = SingleLiveEvent<BaseResult<ReturnStaffVisitEntity>>()
    private var getApolloIdByUserId = SingleLiveEvent<BaseResult<ReturnUserInfo>>()
    private var memberReturnVisitList = SingleLiveEvent<BaseResult<ReturnMemberVisitEntity>>()
    private var returnRecord = SingleLiveEvent<BaseResult<ReturnMemberVisitEntity>>()
    private var apolloId = SingleLiveEvent<BaseResult<ApolloIdResultEntity>>()
    private var callStatistics = SingleLiveEvent<BaseResult<StatisticsResultEntity>>()
    private var wechatStatistics = SingleLiveEvent<BaseResult<StatisticsResultEntity>>()
    private var toInStatistics = SingleLiveEvent<BaseResult<StatisticsResultEntity>>()
    private var memberInfo = SingleLiveEvent<BaseResult<MemberInfoEntity>>()


    /**
     * 员工回访记录
     */
    fun getStaffReturnVisitList(params: Map<String, String>): SingleLiveEvent<BaseResult<ReturnStaffVisitEntity>> {
        // The returned event gets its value only when launchGo runs the block, so callers should
        // observe it rather than read its value right after this call.
        launchGo(block = { staffReturnVisitList.value = network.getStaffReturnVisitList(params) }, showLoading = false)
        return staffReturnVisitList
    }


    /**
     * 根据用户查询id
     */
    fun getApolloIdByUserId(params: Map<String, String>): SingleLiveEvent<BaseResult<ReturnUserInfo>> {
        // Passes showLoading = true, as do the member visit list, member info and id-by-request
        // methods; the record and statistics methods pass false.
        launchGo(block = { getApolloIdByUserId.value = network.getApolloIdByUserId(params) }, showLoading = true)
        return getApolloIdByUserId
    }

    /**
     * 查询会员回访记录
     */
    fun getMemberReturnVisitList(params: Map<String, String>): SingleLiveEvent<BaseResult<ReturnMemberVisitEntity>> {
        launchGo(block = { memberReturnVisitList.value = network.getMemberReturnVisitList(params) }, showLoading = true)
        return memberReturnVisitList
    }

    /**
     * 回访记录
     */
    fun getMemberReturnRecord(params: Map<String, String>): SingleLiveEvent<BaseResult<ReturnMemberVisitEntity>> {
        // Returns the same type as getMemberReturnVisitList but fills its own event, so both
        // queries can be observed at once without mixing results.
        launchGo(block = { returnRecord.value = network.getMemberReturnRecord(params) }, showLoading = false)
        return returnRecord
    }

    /**
     * 会员详情
     */
    fun getMemberInfo(params: Map<String, String>): SingleLiveEvent<BaseResult<MemberInfoEntity>> {
        launchGo(block = { memberInfo.value = network.getMemberInfo(params) }, showLoading = true)
        return memberInfo
    }

    /**
     * 获取id
     */
    fun getApolloId(params: ApolloIdRequestEntity): SingleLiveEvent<BaseResult<ApolloIdResultEntity>> {
        // Takes a request entity instead of a string map, and yields ApolloIdResultEntity rather
        // than the ReturnUserInfo from getApolloIdByUserId.
        launchGo(block = { apolloId.value = network.getApolloId(params) }, showLoading = true)
        return apolloId
    }

    /**
     * 获取电话回访统计
     */
    fun getCallStatistics(params: StatisticsRequestEntity): SingleLiveEvent<BaseResult<StatisticsResultEntity>> {
        launchGo(block = { callStatistics.value = network.getCallStatistics(params) }, showLoading = false)
        return callStatistics
    }

    /**
     * 获取微信回访统计
     */
    fun getWechatStatistics(params: StatisticsRequestEntity): SingleLiveEvent<BaseResult<StatisticsResultEntity>> {
        launchGo(block = { wechatStatistics.value = network.getWechatStatistics(params) }, showLoading = false)
        return wechatStatistics
    }

    /**
     * 获取到场回访统计
     */
    fun getToInStatistics(params: StatisticsRequestEntity): SingleLiveEvent<BaseResult<StatisticsResultEntity>> {
        // Same shape as the two statistics methods above; only the network call and the target
        // event differ.
        launchGo(block = { toInStatistics.value = network.getToInStatistics(params) }, showLoading = false)
        return toInStatistics
    }

}
