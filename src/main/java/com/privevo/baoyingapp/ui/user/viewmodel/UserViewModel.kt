/*
 * Runs the user-account requests (login, password change, guide check, profile fetch and profile
 * edit) by starting a launchGo block that calls the shared HomeNetWork instance and stores the
 * returned BaseResult in that request's own SingleLiveEvent. Each method returns its event right
 * after starting the block, so callers observe the event for the result instead of using a return
 * value. Because each request type has a separate event field, results of one kind never reach
 * observers of another.
 */
package com.privevo.baoyingapp.ui.user.viewmodel

import com.google.gson.Gson
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.shopselect.entity.ShowGuideEntity
import com.privevo.baoyingapp.ui.user.entity.ChangePasswordBean
import com.privevo.baoyingapp.ui.user.entity.GuideBean
import com.privevo.baoyingapp.ui.user.entity.LoginBean
import com.privevo.baoyingapp.ui.user.entity.LoginEntity
import com.privevo.baoyingapp.ui.user.entity.UserInfoBean
import com.privevo.baoyingapp.ui.user.entity.UserInfoEditBean
import com.privevo.baoyingapp.ui.user.entity.UserInfoEntity
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent

class UserViewModel : BaseViewModel() {

    /**
     * Taken from HomeNetWork.getInstance() when the view model is created; it is a public var, so
     * it can be swapped before any request runs.
     */
    var network: HomeNetWork = HomeNetWork.getInstance()

    private var loginData = SingleLiveEvent<BaseResult<LoginEntity>>()
    private var changePasswordData = SingleLiveEvent<BaseResult<Any>>()
    private var isShowGuideData = SingleLiveEvent<BaseResult<ShowGuideEntity>>()
    private var getUserInfoData = SingleLiveEvent<BaseResult<UserInfoEntity>>()
    private var userInfoEditData = SingleLiveEvent<BaseResult<Any>>()

    fun login(dataBean: LoginBean): SingleLiveEvent<BaseResult<LoginEntity>> {
        // Gson serializes the bean to a JSON string here, and changePassword does the same,
        // whereas getUserInfo and userInfoEdit pass their beans to the network layer unconverted.
        launchGo { loginData.value = network.login(Gson().toJson(dataBean)) }
        return loginData
    }

    fun changePassword(dataBean: ChangePasswordBean): SingleLiveEvent<BaseResult<Any>> {
        launchGo { changePasswordData.value = network.changePassword(Gson().toJson(dataBean)) }
        return changePasswordData
    }

    fun isShowGuide(params: GuideBean): SingleLiveEvent<BaseResult<ShowGuideEntity>> {
        // Runs without the loading dialog
        launchGo({ isShowGuideData.value = network.isShowGuide(params) }, isShowDialog = false)
        return isShowGuideData
    }

    fun getUserInfo(dataBean: UserInfoBean): SingleLiveEvent<BaseResult<UserInfoEntity>> {
        launchGo { getUserInfoData.value = network.getUserInfo(dataBean) }
        return getUserInfoData
    }

    fun userInfoEdit(dataBean: UserInfoEditBean): SingleLiveEvent<BaseResult<Any>> {
        launchGo { userInfoEditData.value = network.userInfoEdit(dataBean) }
        return userInfoEditData
    }
}
