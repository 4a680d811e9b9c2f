/*
 * Loads shopping-guide, face-order and shop-tree data through HomeNetWork and hands each result to
 * the UI through its own SingleLiveEvent. Every public method starts its request with launchGo and
 * returns its event at once, before the network call completes, so callers must observe the
 * returned event to get the result. Only orderBindFace and officeTtree pass isShowDialog = true.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.viewmodel

import com.google.gson.Gson
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.service.aliyun_push.entity.ShoppingGuideEntity
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.shopping_guidie.entity.FaceOrderDetailEntity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.FaceOrderListEntity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.OrderBindFaceBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.OrderBindFaceListBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.ShoppingGuideBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.ShoppingGuideListEntity
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean
import com.privevo.baoyingapp.ui.shopselect.entity.ShopSelectEntity
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent

class ShoppingGuideViewModel : BaseViewModel() {
    /**
     * Shared by every request method; it is public and mutable, so replacing it changes where
     * later requests go.
     */
    var network = HomeNetWork.getInstance()

    /**
     * Each event is created once per view model and returned by every call of its method, so
     * repeated calls deliver their results through the same object.
     */
    private var shopGuide = SingleLiveEvent<BaseResult<ShoppingGuideListEntity>>()
    private var faceOrderList = SingleLiveEvent<BaseResult<FaceOrderListEntity>>()
    private var faceOrderDetail = SingleLiveEvent<BaseResult<FaceOrderDetailEntity>>()
    private var orderBindFaceList = SingleLiveEvent<BaseResult<List<ShoppingGuideEntity>>>()
    private var orderBindFace = SingleLiveEvent<BaseResult<Any>>()
    private var officeTtree = SingleLiveEvent<BaseResult<ShopSelectEntity>>()

    fun getShopGuideList(dataBean: ShoppingGuideBean): SingleLiveEvent<BaseResult<ShoppingGuideListEntity>> {
        launchGo({
            shopGuide.value = network.getShopGuideList(dataBean)
        }, isShowDialog = false)
        return shopGuide
    }

    fun getFaceOrderList(map: Map<String, String>): SingleLiveEvent<BaseResult<FaceOrderListEntity>> {
        launchGo({
            faceOrderList.value = network.getFaceOrderList(map)
        }, isShowDialog = false)
        return faceOrderList
    }

    fun getFaceOrderDetail(map: Map<String, String>): SingleLiveEvent<BaseResult<FaceOrderDetailEntity>> {
        launchGo({
            faceOrderDetail.value = network.getFaceOrderDetail(map)
        }, isShowDialog = false)
        return faceOrderDetail
    }

    fun getOrderBindFaceList(dataBean: OrderBindFaceListBean): SingleLiveEvent<BaseResult<List<ShoppingGuideEntity>>> {
        launchGo({
            orderBindFaceList.value = network.getOrderBindFaceList(dataBean)
        }, isShowDialog = false)
        return orderBindFaceList
    }

    /**
     * Unlike the list and detail loads, this request shows the dialog. BaseResult<Any> leaves the
     * payload untyped, so callers can rely only on the BaseResult wrapper.
     */
    fun orderBindFace(dataBean: OrderBindFaceBean): SingleLiveEvent<BaseResult<Any>> {
        launchGo({
            orderBindFace.value = network.orderBindFace(dataBean)
        }, isShowDialog = true)
        return orderBindFace
    }

    fun officeTtree(dataBean: ShopListBean): SingleLiveEvent<BaseResult<ShopSelectEntity>> {
        launchGo({
            // Unlike the other requests, the bean is turned into a JSON string with Gson first, so
            // network.officeTtree receives text rather than the object.
            officeTtree.value = network.officeTtree(Gson().toJson(dataBean))
        }, isShowDialog = true)
        return officeTtree
    }
}
