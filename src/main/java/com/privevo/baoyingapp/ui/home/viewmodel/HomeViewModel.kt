/*
 * Exposes the home screen's network calls to the UI. Each method starts a request through
 * launchGo, which writes the HomeNetWork result into a SingleLiveEvent field, and returns that
 * field so callers can observe it. Every call to a given method reuses the same field, so repeated
 * calls feed the same observers.
 */
package com.privevo.baoyingapp.ui.home.viewmodel

import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.home.entity.HomeTask
import com.privevo.baoyingapp.ui.shopselect.entity.ShowGuideEntity
import com.privevo.baoyingapp.ui.user.entity.BindPushBean
import com.privevo.baoyingapp.ui.user.entity.GuideBean
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent
import okhttp3.RequestBody

class HomeViewModel : BaseViewModel() {

    /**
     * Assigned once in init from HomeNetWork.getInstance().
     */
    var network: HomeNetWork

    /**
     * Both memberReceive and memberBind write to this field, so an observer of either method can
     * receive the other's result.
     */
    private var data = SingleLiveEvent<BaseResult<Any>>()
    private var isShowGuideData = SingleLiveEvent<BaseResult<ShowGuideEntity>>()


    private var data1 = SingleLiveEvent<BaseResult<Any>>()

    private var homeData = SingleLiveEvent<BaseResult<HomeTask>>()

    private var bindPush = SingleLiveEvent<BaseResult<Any>>()
    private var unbindPush = SingleLiveEvent<BaseResult<Any>>()

    init {
        network = HomeNetWork.getInstance()
    }

    fun memberReceive(params: Map<String, String>): SingleLiveEvent<BaseResult<Any>> {
        // Passes isShowDialog = false, as most methods here do; memberBind and unbindPush leave it
        // out and take launchGo's default.
        launchGo({ data.setValue(network.memberReceive(params)) }, isShowDialog = false)
        return data
    }

    fun isShowGuide(params: GuideBean): SingleLiveEvent<BaseResult<ShowGuideEntity>> {
        launchGo({ isShowGuideData.setValue(network.isShowGuide(params)) }, isShowDialog = false)
        return isShowGuideData
    }


    fun memberBind(params: RequestBody): SingleLiveEvent<BaseResult<Any>> {
        launchGo({ data.setValue(network.memberBind(params)) })
        return data
    }

     fun getHomeData(params: Map<String, String>):SingleLiveEvent<BaseResult<HomeTask>> {
        launchGo({ homeData.setValue(network.getHomeData(params)) }, isShowDialog = false)
         return homeData
    }

    fun bindPush(params: BindPushBean): SingleLiveEvent<BaseResult<Any>> {
        launchGo({ bindPush.setValue(network.bindPush(params)) }, isShowDialog = false)
        return bindPush
    }

    fun unbindPush(params: BindPushBean): SingleLiveEvent<BaseResult<Any>> {
        launchGo({ unbindPush.setValue(network.unBindPush(params)) })
        return unbindPush
    }
}
