/*
 * Loads call records and WeChat records. Each of the four methods starts a request on the network
 * object through launchGo, then returns a private event holder at once; the holder gets the
 * BaseResult later, when the request finishes. Each holder belongs to one method, so the four
 * result streams never mix.
 */
package com.privevo.baoyingapp.ui.returnvisit.viewmodel

import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.returnvisit.entity.CallElement
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordOtherRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatElement
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordRequestOtherEntity
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent

class RecordViewModel: BaseViewModel() {

    /**
     * Taken from HomeNetWork.instance when the view model is created; every request below goes
     * through it.
     */
    var network = HomeNetWork.instance

    /**
     * Each holder is created once and returned on every call, so an observer added after the first
     * call also sees the results of later requests.
     */
    private var callRecordList = SingleLiveEvent<BaseResult<CallRecordEntity>>()
    private var otherCallRecordList = SingleLiveEvent<BaseResult<MutableList<CallElement>>>()
    private var weChatRecordList = SingleLiveEvent<BaseResult<WechatRecordEntity>>()
    private var otherWeChatRecordList = SingleLiveEvent<BaseResult<MutableList<WechatElement>>>()

    fun getCallRecordList(params: CallRecordRequestEntity): SingleLiveEvent<BaseResult<CallRecordEntity>> {

        // The request runs inside launchGo, so this method returns before the value is set.
        // Callers must observe the returned holder rather than read its value right away.
        launchGo(
            {
                callRecordList.value = network.getCallRecordList(params)
            },
            isShowDialog = false
        )

        return callRecordList
    }
    /**
     * Same flow as getCallRecordList, but the result is a plain mutable list of CallElement items
     * rather than a record entity.
     */
    fun getCallRecordListOther(params: CallRecordOtherRequestEntity) : SingleLiveEvent<BaseResult<MutableList<CallElement>>> {

        launchGo({
            otherCallRecordList.value = network.getCallRecordListOther(params)
        }, isShowDialog = false)

        return otherCallRecordList
    }
    fun getWeChatRecordList(params: WechatRecordRequestEntity): SingleLiveEvent<BaseResult<WechatRecordEntity>> {

        launchGo(
            {
                weChatRecordList.value = network.getWeChatRecordList(params)
            },
            isShowDialog = false
        )

        return weChatRecordList
    }
    /**
     * Mirrors getCallRecordListOther for WeChat and calls network.getWeChatRecordListOther.
     */
    fun getWeChatOtherRecordList(params: WechatRecordRequestOtherEntity): SingleLiveEvent<BaseResult<MutableList<WechatElement>>> {

        launchGo({
            otherWeChatRecordList.value = network.getWeChatRecordListOther(params)
        }, isShowDialog = false)

        return otherWeChatRecordList
    }
}
