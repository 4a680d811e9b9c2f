/*
 * Fetches statistics through HomeNetWork inside launchGo and posts the result to one
 * SingleLiveEvent. Every call returns that same event object, so repeated calls share one
 * observable.
 */
package com.privevo.baoyingapp.ui.statistics.viewmodel

import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.statistics.entity.StatisticData
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent

class StatisticsViewModel : BaseViewModel() {
    var network = HomeNetWork.getInstance()
    private var data = SingleLiveEvent<BaseResult<StatisticData>>()
    fun getStatisticsList(params: Map<String, String>): SingleLiveEvent<BaseResult<StatisticData>> {
        launchGo({ data.value = network.getStatisticsList(params) })
        return data
    }
}
