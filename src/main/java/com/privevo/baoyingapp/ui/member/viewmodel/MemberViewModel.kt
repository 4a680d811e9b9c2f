/*
 * Connects the member screens to the network layer by passing each request to a shared HomeNetWork
 * object and publishing the reply through a SingleLiveEvent. Every public method has the same
 * shape: it hands launchGo a block that awaits one network call and stores the BaseResult in a
 * private event field, then returns that same field. A caller therefore gets the event object to
 * observe, and the block fills it in when the call completes. Each request kind has its own field,
 * so results of different calls never land on the same event.
 */
package com.privevo.baoyingapp.ui.member.viewmodel

import com.google.gson.Gson
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.data.network.HomeNetWork
import com.privevo.baoyingapp.ui.member.entity.ActiveRecordEntity
import com.privevo.baoyingapp.ui.member.entity.AddLabelBean
import com.privevo.baoyingapp.ui.member.entity.AddLabelEntity
import com.privevo.baoyingapp.ui.member.entity.AllocationInfoEntity
import com.privevo.baoyingapp.ui.member.entity.CouponAcquireBean
import com.privevo.baoyingapp.ui.member.entity.CouponEntity
import com.privevo.baoyingapp.ui.member.entity.EditRecordEntity
import com.privevo.baoyingapp.ui.member.entity.ExpenseRecordEntity
import com.privevo.baoyingapp.ui.member.entity.LabelEditBean
import com.privevo.baoyingapp.ui.member.entity.LabelEntity
import com.privevo.baoyingapp.ui.member.entity.LabelListBean
import com.privevo.baoyingapp.ui.member.entity.MemberEntity
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity
import com.privevo.baoyingapp.ui.member.entity.MemberLabel
import com.privevo.baoyingapp.ui.member.entity.MemberLabelListBean
import com.privevo.baoyingapp.ui.member.entity.PreparationEntity
import com.privevo.baoyingapp.ui.member.entity.StaffListEntity
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean
import com.privevo.baoyingapp.ui.shopselect.entity.ShopSelectEntity
import com.privevo.mvvm.base.BaseViewModel
import com.privevo.mvvm.event.SingleLiveEvent

/**
 * Holds no request state besides the event fields, and each field is written only by the method
 * that returns it.
 */
class MemberViewModel : BaseViewModel() {
    /**
     * Comes from getInstance, so every call below goes through the same HomeNetWork object; it is
     * a public var, so callers can reassign it.
     */
    var network = HomeNetWork.getInstance()

    /**
     * Every method returns the same field instance on each call, so an observer attached after the
     * first call also sees the values from later calls.
     */
    private var memberList = SingleLiveEvent<BaseResult<MemberEntity>>()

    private var memberInfo = SingleLiveEvent<BaseResult<MemberInfoEntity>>()

    private var allocationInfo = SingleLiveEvent<BaseResult<AllocationInfoEntity>>()

    /**
     * Typed with Any because memberAllocation yields no specific payload type to its observer.
     */
    private var memberAllocation = SingleLiveEvent<BaseResult<Any>>()

    private var expenseRecord = SingleLiveEvent<BaseResult<ExpenseRecordEntity>>()

    private var activeRecord = SingleLiveEvent<BaseResult<ActiveRecordEntity>>()

    /** This backs getPreparationList only. */
    private var preparationList = SingleLiveEvent<BaseResult<PreparationEntity>>()

    private var editRecord = SingleLiveEvent<BaseResult<EditRecordEntity>>()

    private var memberInfoEdit = SingleLiveEvent<BaseResult<Any>>()

    private var memberToTopData = SingleLiveEvent<BaseResult<Any>>()

    private var addActivities = SingleLiveEvent<BaseResult<Any>>()


    /**
     * Written only by officeTtree, whose name it shares as it stands.
     */
    private var officeTtree = SingleLiveEvent<BaseResult<ShopSelectEntity>>()

    private var couponList = SingleLiveEvent<BaseResult<CouponEntity>>()

    private var couponAcquire = SingleLiveEvent<BaseResult<Any>>()

    private var labelList = SingleLiveEvent<BaseResult<LabelEntity>>()

    private var memberLabelList = SingleLiveEvent<BaseResult<MutableList<MemberLabel>>>()

    private var addLabel = SingleLiveEvent<BaseResult<AddLabelEntity>>()

    private var memberLabelEdit = SingleLiveEvent<BaseResult<Any>>()

    private var staffListData = SingleLiveEvent<BaseResult<StaffListEntity>>()


    /**
     * Passes showLoadingDialog = false, so launchGo is not asked to show a dialog while the list
     * loads.
     */
    fun getMemberList(params: Map<String, String>): SingleLiveEvent<BaseResult<MemberEntity>> {
        launchGo(
            block = {
                memberList.value = network.getMemberList(params)
            },
            showLoadingDialog = false
        )
        return memberList
    }

    fun getMemberInfo(params: Map<String, String>): SingleLiveEvent<BaseResult<MemberInfoEntity>> {
        launchGo(
            block = {
                memberInfo.value = network.getMemberInfo(params)
            },
            showLoadingDialog = false
        )
        return memberInfo
    }

    fun getAllocationInfo(params: Map<String, String>): SingleLiveEvent<BaseResult<AllocationInfoEntity>> {
        // Passes showLoadingDialog = true, unlike the read-only list calls above, so launchGo is
        // asked to show a dialog while it runs.
        launchGo(
            block = {
                allocationInfo.value = network.getAllocationInfo(params)
            },
            showLoadingDialog = true
        )
        return allocationInfo
    }

    /**
     * The params map goes to the network call unchanged; nothing here checks it, so missing or
     * empty keys are left for the network layer to handle.
     */
    fun memberAllocation(params: Map<String, String>): SingleLiveEvent<BaseResult<Any>> {
        launchGo(
            block = {
                memberAllocation.value = network.memberAllocation(params)
            },
            showLoadingDialog = true
        )
        return memberAllocation
    }

    fun getExpenseRecordList(params: Map<String, String>): SingleLiveEvent<BaseResult<ExpenseRecordEntity>> {
        launchGo(
            block = {
                expenseRecord.value = network.getExpenseRecordList(params)
            },
            showLoadingDialog = false
        )
        return expenseRecord
    }

    fun getActiveRecordList(params: Map<String, String>): SingleLiveEvent<BaseResult<ActiveRecordEntity>> {
        launchGo(
            block = {
                activeRecord.value = network.getActiveRecordList(params)
            },
            showLoadingDialog = false
        )
        return activeRecord
    }

    /**
     * The same pattern as getExpenseRecordList, except that it fills preparationList.
     */
    fun getPreparationList(params: Map<String, String>): SingleLiveEvent<BaseResult<PreparationEntity>> {
        launchGo(
            block = {
                preparationList.value = network.getPreparationList(params)
            }, showLoadingDialog = false
        )
        return preparationList
    }

    fun getEditRecordList(params: Map<String, String>): SingleLiveEvent<BaseResult<EditRecordEntity>> {
        launchGo(
            block = {
                editRecord.value = network.getEditRecordList(params)
            },
            showLoadingDialog = false
        )
        return editRecord
    }

    /**
     * Publishes whatever BaseResult the network returns; a failed edit is reported through that
     * result and is not caught here.
     */
    fun memberInfoEdit(params: Map<String, String>): SingleLiveEvent<BaseResult<Any>> {
        launchGo(
            block = {
                memberInfoEdit.value = network.memberInfoEdit(params)
            },
            showLoadingDialog = false
        )
        return memberInfoEdit
    }


    /**
     * The only method whose field name differs from its own (memberToTopData).
     */
    fun memberToTop(params: Map<String, String>): SingleLiveEvent<BaseResult<Any>> {
        launchGo(
            block = {
                memberToTopData.value = network.memberToTop(params)
            },
            showLoadingDialog = false
        )
        return memberToTopData
    }

    /**
     * Reuses the addActivities event, so two quick calls both report on one event, and an observer
     * may see only the later value.
     */
    fun addActivities(params: Map<String, String>): SingleLiveEvent<BaseResult<Any>> {
        launchGo(
            block = {
                addActivities.value = network.addActivities(params)
            }, showLoadingDialog = false
        )
        return addActivities
    }

    fun officeTtree(dataBean: ShopListBean): SingleLiveEvent<BaseResult<ShopSelectEntity>> {
        // Only this method converts its argument to a JSON string first, using a new Gson instance
        // on each call. For example, a ShopListBean with one field named id becomes a JSON object
        // with key id before it reaches officeTtree.
        launchGo(
            block = {
                officeTtree.value = network.officeTtree(Gson().toJson(dataBean))
            }, showLoadingDialog = false
        )
        return officeTtree
    }

    /**
     * Takes no input, so every call makes the same request and pushes the new result onto
     * couponList.
     */
    fun getCouponList(): SingleLiveEvent<BaseResult<CouponEntity>> {
        launchGo(
            block = {
                couponList.value = network.getCouponList()
            }, showLoadingDialog = false
        )
        return couponList
    }

    /**
     * Passes the CouponAcquireBean object itself, not a JSON string, and shows the loading dialog.
     */
    fun couponAcquire(dataBean: CouponAcquireBean): SingleLiveEvent<BaseResult<Any>> {
        launchGo(
            block = {
                couponAcquire.value = network.couponAcquire(dataBean)
            }, showLoadingDialog = true
        )
        return couponAcquire
    }

    fun getLabelList(dataBean: LabelListBean): SingleLiveEvent<BaseResult<LabelEntity>> {
        launchGo(
            block = {
                labelList.value = network.getLabelList(dataBean)
            }, showLoadingDialog = false
        )
        return labelList
    }


    /**
     * The payload is a raw MutableList<MemberLabel>, not wrapped in an entity class like the other
     * list calls.
     */
    fun getMemberLabelList(dataBean: MemberLabelListBean): SingleLiveEvent<BaseResult<MutableList<MemberLabel>>> {
        launchGo(
            block = {
                memberLabelList.value = network.getMemberLabelList(dataBean)
            }, showLoadingDialog = false
        )
        return memberLabelList
    }

    /**
     * Shows the loading dialog, as do memberLabelEdit, getStaffList, couponAcquire,
     * getAllocationInfo and memberAllocation.
     */
    fun addLabel(dataBean: AddLabelBean): SingleLiveEvent<BaseResult<AddLabelEntity>> {
        launchGo(
            block = {
                addLabel.value = network.addLabel(dataBean)
            }, showLoadingDialog = true
        )
        return addLabel
    }

    fun memberLabelEdit(dataBean: LabelEditBean): SingleLiveEvent<BaseResult<Any>> {
        launchGo(
            block = {
                memberLabelEdit.value = network.memberLabelEdit(dataBean)
            }, showLoadingDialog = true
        )
        return memberLabelEdit
    }

    /**
     * Takes a single userId string instead of a params map or bean and passes it straight to
     * getStaffList.
     */
    fun getStaffList(userId: String): SingleLiveEvent<BaseResult<StaffListEntity>> {
        launchGo(
            block = {
                staffListData.value = network.getStaffList(userId)
            }, showLoadingDialog = true
        )
        return staffListData
    }

}
