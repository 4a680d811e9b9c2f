/*
 * Wraps four HomeNetWork requests: each method runs its call inside launchGo and returns a
 * SingleLiveEvent that later receives the BaseResult. Each event is one field reused across calls,
 * so repeated calls hand back the same object, and its observers see every later result.
 */
package com.privevo.baoyingapp.ui.returnvisit.viewmodel

import com.google.gson.Gson
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.member.entity.PreparationEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnVisitEntity
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean
import com.privevo.baoyingapp.ui.shopselect.entity.ShopSelectEntity
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent

class ReturnVisitViewModel : BaseViewModel() {

    var network = HomeNetWork.instance
    private var returnVisitList = SingleLiveEvent<BaseResult<ReturnVisitEntity>>()
    private var addRecordResult = SingleLiveEvent<BaseResult<Any>>()
    private var officeTtree = SingleLiveEvent<BaseResult<ShopSelectEntity?>?>()
    private var preparationList = SingleLiveEvent<BaseResult<PreparationEntity>>()

    fun getReturnVisitList(params: Map<String, String>) : SingleLiveEvent<BaseResult<ReturnVisitEntity>>{
        launchGo({
            // The value is set inside the launchGo block, so the returned event may still be empty
            // when the method returns.
            returnVisitList.value = network.getReturnVisitList(params)
        }, isShowDialog = false)
        return returnVisitList
    }

    fun addReturnVisitRecord(params: Map<String, String>): SingleLiveEvent<BaseResult<Any>> {
        // Only this call omits isShowDialog, so it gets launchGo's default for that flag.
        launchGo { addRecordResult.value = network.addReturnVisitRecord(params) }
        return addRecordResult
    }
    fun officeTtree(dataBean: ShopListBean): SingleLiveEvent<BaseResult<ShopSelectEntity?>?> {
        // The shop bean is sent as a Gson JSON string, not a parameter map.
        launchGo({ officeTtree.value = network.officeTtree(Gson().toJson(dataBean)) }, isShowDialog = false)
        return officeTtree
    }
    fun getPreparationList(params: Map<String, String>): SingleLiveEvent<BaseResult<PreparationEntity>> {
        launchGo({ preparationList.value = network.getPreparationList(params) }, isShowDialog = false)
        return preparationList
    }

}
