/*
 * Sends a ShopListBean as JSON to one of two network calls and publishes each result through its
 * own SingleLiveEvent, which the calling method returns for observing.
 */
package com.privevo.baoyingapp.ui.shopselect.viewmodel

import com.google.gson.Gson
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean
import com.privevo.baoyingapp.ui.shopselect.entity.ShopSelectEntity
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent

class ShopSelectViewModel : BaseViewModel() {
    var network = HomeNetWork.getInstance()
    /**
     * Each request kind keeps one event field, so results of the two calls never mix.
     */
    private var officeTtree = SingleLiveEvent<BaseResult<ShopSelectEntity>>()
    private var officeTtreeUp = SingleLiveEvent<BaseResult<ShopSelectEntity>>()


    fun officeTtree(dataBean: ShopListBean): SingleLiveEvent<BaseResult<ShopSelectEntity>> {
        launchGo(
            {
                // The bean is serialized with Gson before the call.
                officeTtree.value = network.officeTtree(Gson().toJson(dataBean))
            }
        )
        // The same event object is returned on every call.
        return officeTtree
    }
    fun officeTtreeUp(dataBean: ShopListBean): SingleLiveEvent<BaseResult<ShopSelectEntity>> {
        launchGo(
            {
                officeTtreeUp.value = network.officeTtreeUp(Gson().toJson(dataBean))
            }
        )
        return officeTtreeUp
    }
}
