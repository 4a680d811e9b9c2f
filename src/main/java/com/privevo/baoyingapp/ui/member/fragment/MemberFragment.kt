/*
 * Shows a paged member list with a phone-number search, a right-side filter drawer and a bulk mode
 * for assigning selected members to a staff member. Loading is a chain: lazyLoadData runs
 * initData, getOfficeTree sets the office, getPreparationList loads the two option lists, and
 * autoRefresh then fires onRefresh, which calls getMemberList for page 1. Drawer edits go into the
 * Temp fields; onDrawerClosed either commits them and refreshes or resets the drawer from the
 * committed values. The two tabs change the query type and the adapter mode. Allocation fetches
 * assignable staff for the first selected member, picks one in a dialog, then posts all selected
 * mobiles.
 */
package com.privevo.baoyingapp.ui.member.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseFragment
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.dialog.SelectDialog
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.listener.OnConfirmClickListener
import com.privevo.baoyingapp.app.utils.KeyboardUtils
import com.privevo.baoyingapp.app.utils.StringUtils
import com.privevo.baoyingapp.app.utils.TimeUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.utils.setRoundButton
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.DrawerItemAdapter
import com.privevo.baoyingapp.ui.member.adapter.DrawerStaffAdapter
import com.privevo.baoyingapp.ui.member.adapter.MemberAdapter
import com.privevo.baoyingapp.ui.member.entity.AllocationInfoEntity
import com.privevo.baoyingapp.ui.member.entity.Dict
import com.privevo.baoyingapp.ui.member.entity.MemberInfo
import com.privevo.baoyingapp.ui.member.entity.StaffListEntity
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import com.privevo.baoyingapp.ui.shopselect.entity.OfficeTree
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean

import kotlinx.android.synthetic.main.fragment_new_member.*

import org.greenrobot.eventbus.EventBus

class MemberFragment : NewBaseFragment<MemberViewModel>(), OnStatusChildClickListener {

    private var isConfirm = false      //   true 代表点击侧滑确定  false 没有点击
    /**
     * Set on every successful member load; onResume measures the refresh interval from it.
     */
    private var lastLoadTime = 0L
    /**
     * Measured lazily from the laid-out views; 0 means not measured yet, so openInput and
     * closeInput fill them on first use.
     */
    var maxWidth = 0
    var originalWidth = 0

    private var statusLayoutManager: StatusLayoutManager? = null


    companion object {
        fun getInstance(): MemberFragment {
            return MemberFragment()
        }
    }

    private val TAG = "MemberFragment"

    /**
     * One animator is reused for every expansion; its 0 to 1 fraction is scaled by maxWidth in the
     * update listener.
     */
    private var valueAnims = ValueAnimator.ofFloat(0F, 1F);


    private var memberAdapter = MemberAdapter()
    private var importanceAdapter = DrawerItemAdapter()
    private var natureAdapter = DrawerItemAdapter()

    private var staffAdapter = DrawerStaffAdapter()
    /**
     * 1-based page sent as pageNo; onRefresh resets it to 1 and onLoadMore adds one before
     * querying.
     */
    private var pageNumber = 1
    /**
     * Trimmed search text; a query runs only when it is empty or exactly 11 characters.
     */
    private var memberMobile = ""
    /**
     * Chooses which option list getPreparationList asks for; it moves from the importance type to
     * the nature type during the load chain.
     */
    private var drawerType = ""
    /**
     * Tab value sent as the query type, "1" or "2"; the tab handlers also mirror it into
     * memberAdapter.type as an Int.
     */
    private var type = "1"
    /**
     * Sent with every member query; set from the office tree and replaced when a shop is picked in
     * onActivityResult.
     */
    private var officeId: String? = ""
    private var stationId: String? = ""
    /**
     * Committed filters, the only ones getMemberList sends; onDrawerClosed overwrites them, and
     * only after a confirm.
     */
    private var startMoney = ""
    private var endMoney = ""
    private var memberImportance = ""
    private var memberNature = ""
    private var isAllotStaff = ""
    private var staffId = ""

    /**
     * Working copies edited while the drawer is open; a confirm copies them into the committed
     * fields, any other close resets them from those fields.
     */
    private var startMoneyTemp = ""
    private var endMoneyTemp = ""
    private var memberImportanceTemp = ""
    private var memberNatureTemp = ""
    private var isAllotStaffTemp = ""
    private var staffIdTemp = ""


    /**
     * Index of the one expanded row, or -1 for none; every successful load resets it because row
     * positions may have changed.
     */
    private var lastPosition: Int = -1

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        qmuiLinear0.setRadiusAndShadow(20, 0, 1F)
        qmuiLinear1.setRadiusAndShadow(20, 0, 1F)
        // The status manager swaps recyclerViewMember between the empty and success layouts used
        // by getMemberList.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerViewMember, activity!!, this)
        recyclerViewMember.layoutManager = LinearLayoutManager(activity)
        recyclerViewMember.adapter = memberAdapter
        memberAdapter.fragment = this

        // The importance, nature and staff choices each use a three-column grid inside the drawer.
        drawableRecyecleView.layoutManager = GridLayoutManager(activity, 3)
        drawableRecyecleView.adapter = importanceAdapter

        drawableRecyecleView1.layoutManager = GridLayoutManager(activity, 3)
        drawableRecyecleView1.adapter = natureAdapter

        rv_staff.layoutManager = GridLayoutManager(activity, 3)
        rv_staff.adapter = staffAdapter

        this.activity?.let { tvConfirm.setRoundButton(it) }
        initValueAnimator()
        setListener()

    }

    override fun layoutId(): Int {
        return R.layout.fragment_new_member
    }

    /**
     * Nothing loads until the base class calls this, and then the whole load chain starts from
     * initData.
     */
    override fun lazyLoadData() {
        initData()
    }


    private fun setListener() {
        ll_title_bar_left.setOnClickListener {
            // Posts an event tagged openDrawer on the default EventBus; this fragment does not
            // handle it itself.
            EventBus.getDefault().post(LocalEvent<Any>("openDrawer"))
        }

        tv_right.setOnClickListener {
            if (drawer.isDrawerOpen(layout_drawer_right)) {
                drawer.closeDrawers()
            } else {
                // The allocation filter section in the drawer is shown only to shop managers, and
                // only on tab "2".
                if (UserConfig.singleton?.isShopManager() == true && type == "2") {
                    rl_allocation.visibility = View.VISIBLE
                }else {
                    rl_allocation.visibility = View.GONE
                }
                drawer.openDrawer(Gravity.RIGHT)
            }
        }

        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }

            override fun onDrawerClosed(drawerView: View) {
                // The confirm path copies every Temp value into the committed fields, and
                // autoRefresh reloads page 1 with them. isConfirm is cleared so the next close
                // that has no confirm is treated as a cancel.
                if (isConfirm) {
                    startMoney = startMoneyTemp
                    endMoney = endMoneyTemp
                    memberImportance = memberImportanceTemp
                    memberNature = memberNatureTemp
                    isAllotStaff = isAllotStaffTemp
                    staffId = staffIdTemp
                    smartRefreshLayout.autoRefresh()
                    isConfirm = false
                } else {
                    // The cancel path puts the drawer back to the committed state. For example, if
                    // importance "A" was tapped but never confirmed, memberImportance is still "",
                    // so select clears the "A" chip and memberImportanceTemp goes back to "". The
                    // money Temp fields need no reset, because tvConfirm reads them from the text
                    // boxes again.
                    et_start_money.setText(startMoney)
                    et_end_money.setText(endMoney)
                    select(importanceAdapter.getData(), memberImportance, true)
                    importanceAdapter.notifyDataSetChanged()
                    select(natureAdapter.getData(), memberNature, true)
                    natureAdapter.notifyDataSetChanged()
                    when (isAllotStaff) {
                        "" -> {
                            radio_all.isChecked = true
                            rv_staff.visibility = View.GONE
                        }
                        "1" -> {
                            radio_allocation.isChecked = true
                            rv_staff.visibility = View.VISIBLE
                        }
                        "2" -> {
                            radio_no_allocation.isChecked = true
                            rv_staff.visibility = View.GONE
                        }
                    }
                    selectStaff(staffAdapter.getData(), staffId, true)
                    staffAdapter.notifyDataSetChanged()
                    memberImportanceTemp = memberImportance
                    memberNatureTemp = memberNature
                    isAllotStaffTemp = isAllotStaff
                    staffIdTemp = staffId
                }


                KeyboardUtils.hideSoftKeyboard(et_start_money)

                // The dot marks that some committed filter is active. staffId is not checked,
                // because it can only be non-empty while isAllotStaff is "1".
                if (startMoney.isEmpty() && endMoney.isEmpty() && isAllotStaff == "" && memberImportance.isEmpty() && memberNature.isEmpty()) {
                    view_member_point.visibility = View.GONE

                } else {
                    view_member_point.visibility = View.VISIBLE
                }
            }

            override fun onDrawerOpened(drawerView: View) {

            }

        })


        qmuiLinear1.setOnClickListener {
            // Re-enables load-more that an earlier last page switched off, then shows tab 1 as
            // active.
            smartRefreshLayout.resetNoMoreData()
            type = "1"
            memberAdapter.type = 1
            qmuiText.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            qmuiLinear1.setRadiusAndShadow(20, 0, 1F)
            qmuiLinear1.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
            qmuiText1.setTextColor(ContextCompat.getColor(activity!!, R.color.color_A5AAB6))
            qmuiLinear2.setRadiusAndShadow(0, 0, 0F)
            qmuiLinear2.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
            closeInput()
            // Tab 1 hides the allocation entry and leaves select mode, which also clears every
            // member selection.
            tv_allocation.visibility = View.GONE
            switchAllocationSelectStatus(false)
            smartRefreshLayout.autoRefresh()
        }

        qmuiLinear2.setOnClickListener {
            smartRefreshLayout.resetNoMoreData()
            type = "2"
            memberAdapter.type = 2
            qmuiText.setTextColor(ContextCompat.getColor(activity!!, R.color.color_A5AAB6))
            qmuiLinear1.setRadiusAndShadow(0, 0, 0F)
            qmuiLinear1.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
            qmuiText1.setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            qmuiLinear2.setRadiusAndShadow(20, 0, 1F)
            qmuiLinear2.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
            closeInput()
            // Tab 2 only shows the allocation entry; select mode still has to be turned on with
            // tv_allocation.
            tv_allocation.visibility = View.VISIBLE
            smartRefreshLayout.autoRefresh()
        }

        tvAllshop.setOnClickListener {
            // Request code 0 is matched in onActivityResult, which takes the picked OfficeTree
            // from it.
            LaunchConfig.startShopSelectActivityForResult(this, 0)
        }

        tv_allocation.setOnClickListener {
            // Tapping again while already in select mode does nothing; tv_allocation_cancel is the
            // way out.
            if (memberAdapter.selectStatus) {
                return@setOnClickListener
            }
            switchAllocationSelectStatus(true)


        }

        tv_allocation_cancel.setOnClickListener {
            switchAllocationSelectStatus(false)
        }

        tv_allocation_confirm.setOnClickListener {
            // At least one member has to be ticked before the staff lookup runs.
            val selectedMemberList = getSelectedMemberList()
            if (selectedMemberList.isEmpty()) {
                ToastUtils.showShort(requireActivity(), "请选择会员")
            } else {    //  分配人员
                getAllocationInfo()
            }


        }

        etInputPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                memberMobile = s.toString().trim()

                if (memberMobile.isNotEmpty() && memberMobile.length != 11) {   // 号码未输完整时清空列表
                    memberAdapter.data.clear()
                    memberAdapter.notifyDataSetChanged()
                    statusLayoutManager?.showEmptyLayout()
                } else { // 号码为空或满11位时重新查询
                    pageNumber = 1
                    getMemberList()

                    // The watcher is detached while closeInput clears the text, so that
                    // setText("") does not call back into this watcher and query a second time.
                    etInputPhone.removeTextChangedListener(this)
                    if (this@MemberFragment.memberMobile.isEmpty()) {
                        closeInput()
                    }
                    etInputPhone.addTextChangedListener(this)
                }


            }

            override fun afterTextChanged(s: Editable?) {

            }
        })


        etInputPhone.setOnTouchListener { _: View, _: MotionEvent ->
            openInput()
            false
            //重要  false才能打开输入法
        }

        // When the box loses focus, closeInput collapses it and clears the search.
        etInputPhone.setOnFocusChangeListener { _: View, hasFocus: Boolean ->
            if (!hasFocus) {
                closeInput()
            }
        }

        importanceAdapter.setOnItemChildClickListener { adapter, view, position ->
            select(adapter.data as MutableList<Dict>, (adapter.data[position] as Dict).value, !(adapter.data[position] as Dict).isSelected)
            memberImportanceTemp = getSelectedValue(adapter.data as MutableList<Dict>)
            adapter.notifyDataSetChanged()
        }
        natureAdapter.setOnItemChildClickListener { adapter, view, position ->
            select(adapter.data as MutableList<Dict>, (adapter.data[position] as Dict).value, !(adapter.data[position] as Dict).isSelected)
            memberNatureTemp = getSelectedValue(adapter.data as MutableList<Dict>)
            adapter.notifyDataSetChanged()
        }

        staffAdapter.setOnItemChildClickListener { adapter, view, position ->
            selectStaff(adapter.data as MutableList<StaffListEntity.StaffEntity>, (adapter.data[position] as StaffListEntity.StaffEntity).id, !(adapter.data[position] as StaffListEntity.StaffEntity).isSelected)
            staffIdTemp = getStaffSelectedId(adapter.data as MutableList<StaffListEntity.StaffEntity>)
            adapter.notifyDataSetChanged()
        }

        rg_allocation.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_all -> {
                    // All and unassigned drop any staff choice. Assigned takes the staff chip that
                    // is currently selected, so a choice made earlier comes back.
                    isAllotStaffTemp = ""
                    rv_staff.visibility = View.GONE
                    staffIdTemp = ""
                }
                R.id.radio_allocation -> {
                    isAllotStaffTemp = "1"
                    rv_staff.visibility = View.VISIBLE
                    staffIdTemp = getStaffSelectedId(staffAdapter.data)
                }
                R.id.radio_no_allocation -> {
                    isAllotStaffTemp = "2"
                    rv_staff.visibility = View.GONE
                    staffIdTemp = ""
                }
            }
        }

        tvConfirm.setOnClickListener {
            // Amounts are checked only for both-or-neither, not parsed or compared. For example,
            // start "100" with an empty end shows a toast and keeps the drawer open; with both
            // filled, closing the drawer commits them in onDrawerClosed.
            startMoneyTemp = et_start_money.text.toString().trim()
            endMoneyTemp = et_end_money.text.toString().trim()
            if (startMoneyTemp.isEmpty() && endMoneyTemp.isNotEmpty()) {
                ToastUtils.showShort(activity, "请填写最高价")
                return@setOnClickListener
            } else if (startMoneyTemp.isNotEmpty() && endMoneyTemp.isEmpty()) {
                ToastUtils.showShort(activity, "请填写最低价")
                return@setOnClickListener
            }
            isConfirm = true
            drawer.closeDrawers()
        }

        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the next page with the same committed filters; a failed
                // request steps pageNumber back in getMemberList.
                pageNumber += 1
                getMemberList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                getMemberList()
            }

        })

        memberAdapter.setOnItemChildClickListener { adapter, view, position ->

            try {
                // The try also catches a position that no longer matches the adapter data, such as
                // a stale lastPosition.
                val item = adapter.data[position] as MemberInfo
                when (view.id) {

                    R.id.iv_select -> {
                        // Ticks or unticks the row for allocation; getSelectedMemberList later
                        // reads these flags.
                        allocationSelect(position, !memberAdapter.data[position].isSelected)

                    }
                    R.id.rl_member_info -> {
                        // Accordion behaviour: opening a row first collapses the one that was open
                        // before, so at most one row is expanded.
                        if (lastPosition != -1 && lastPosition != position) {
                            (adapter.data[lastPosition] as MemberInfo).isExpand = false
                            memberAdapter.notifyItemChanged(lastPosition)
                        }
                        if (item.isExpand) {
                            item.isExpand = false
                            memberAdapter.notifyItemChanged(position)
                        } else {
                            memberAdapter.notifyItemChanged(position)
                            lastPosition = position
                            item.isExpand = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }


        tvSearchCancel.setOnClickListener {
            closeInput()
        }

        iv_to_top.setOnClickListener {
            // Jumps to the first row without animation.
            recyclerViewMember.scrollToPosition(0)
        }

    }

    override fun onCustomerChildClick(view: View?) {
    }

    override fun onEmptyChildClick(view: View?) {
    }

    override fun onErrorChildClick(view: View?) {
    }


    override fun onResume() {
        super.onResume()
        // Waits until a first successful load has happened, so lazyLoadData stays the one that
        // starts loading.
        if (isFirstLoad) {
            return
        }
        // After that, coming back reloads only once TimeUtils reports that loadTimeLimit
        // (60*60*1000 = 3,600,000 ms, one hour) has passed since lastLoadTime.
        if (!TimeUtils.isArriveTime(lastLoadTime, loadTimeLimit)) {
            return
        }
        smartRefreshLayout.autoRefresh()
    }

    /**
     * Cleared by the first successful getMemberList response.
     */
    private var isFirstLoad = true
    private val loadTimeLimit = 60 * 60 * 1000L

    private fun initValueAnimator() {
        // A single 500 ms run with no repeat, started from openInput through showAnims.
        valueAnims.duration = 500
        valueAnims.repeatCount = 0

        valueAnims.addUpdateListener {
            // Animates the field width from 0 up to maxWidth. It only ever grows past originalWidth, so
            // early frames below the original width are ignored. For example, with maxWidth 600
            // and originalWidth 200, resizing starts once the fraction passes 1/3.
            val num = (it.animatedValue as Float * maxWidth).toInt()
            if (num > originalWidth) {
                val layoutParams = etInputPhone.layoutParams
                layoutParams.width = num
                etInputPhone.layoutParams = layoutParams
            }

            // Every frame posts a delayed show, so the cancel button appears about 200 ms after
            // the animation starts moving.
            tvSearchCancel.postDelayed({ tvSearchCancel.visibility = View.VISIBLE }, 200)
        }
    }

    private fun showAnims() {
        valueAnims.start()
    }


    private fun openInput() {

        // For managers the field widens from its original width to ccInput's width with an
        // animation, and only when it is collapsed, so touching an already widened field does not
        // restart it.
        if (UserConfig.singleton?.isManager() == true) {
            run {
                if (originalWidth == 0)
                    originalWidth = etInputPhone.width
                if (maxWidth == 0) {
                    maxWidth = ccInput.width
                }

                if (etInputPhone.width <= originalWidth) {
                    tvAllshop.visibility = View.GONE
                    showAnims()
                }
            }
        } else {
            // For other users the field simply takes ccInput's full width. The post waits until
            // ccInput is laid out, because openInput also runs from initData, possibly before
            // layout.
            ccInput.post {
                tvAllshop.visibility = View.GONE
                etInputPhone.layoutParams = etInputPhone.layoutParams.apply {
                    width = ccInput.width
                }

            }

        }
        etInputPhone.hint = "请输入手机号查询"

    }

    /**
     * Measures widths first, for the case where close runs before any open; this keeps originalWidth
     * from staying 0.
     */
    private fun closeInput() {
        if (originalWidth == 0)
            originalWidth = etInputPhone.width
        if (maxWidth == 0) {
            maxWidth = ccInput.width
        }
        // Only managers get the field back at originalWidth together with the shop label; for
        // other users it stays at full width.
        if (UserConfig.singleton?.isManager() == true) {
            etInputPhone.hint = ""
            tvAllshop.visibility = View.VISIBLE
            etInputPhone.layoutParams = etInputPhone.layoutParams.apply {
                width = originalWidth
            }
        }
        // Clearing the text fires the search watcher, which sets the search back to empty.
        etInputPhone.setText("")
        KeyboardUtils.hideSoftKeyboard(etInputPhone)
        etInputPhone.clearFocus()
        tvSearchCancel.visibility = View.GONE
    }


    /**
     * Keeps at most one item selected. For example, with values [a, b] and select(list, "b",
     * true), b ends up selected and a cleared; passing isSelected false clears every item.
     */
    private fun select(dict: MutableList<Dict>, value: String, isSelected: Boolean) {
        for (d in dict) {
            if (value == d.value) {
                d.isSelected = isSelected
            } else {
                d.isSelected = false
            }
        }

    }

    /**
     * Returns the first selected value, or "" when nothing is selected; with select above there is
     * at most one.
     */
    private fun getSelectedValue(dict: MutableList<Dict>): String {
        for (d in dict) {
            if (d.isSelected) {
                return d.value
            }
        }

        return ""
    }

    /**
     * Staff version of select: at most one staff entry stays selected.
     */
    private fun selectStaff(staffList: MutableList<StaffListEntity.StaffEntity>, selectedStaffId: String, isSelected: Boolean) {
        for (staff in staffList) {
            if (selectedStaffId == staff.id) {
                staff.isSelected = isSelected
            } else {
                staff.isSelected = false
            }
        }
    }

    /**
     * Returns the selected staff id, or "" when none is chosen; that "" is what "any staff" means
     * in the query.
     */
    private fun getStaffSelectedId(staffList: MutableList<StaffListEntity.StaffEntity>): String {
        for (staff in staffList) {
            if (staff.isSelected) {
                return staff.id
            }
        }

        return ""
    }

    private fun initData() {
        // Managers get the shop picker with a collapsed search box; other users have no picker and
        // start with the box expanded.
        if (UserConfig.singleton?.isManager() == true) {
            tvAllshop.visibility = View.VISIBLE
        } else {
            tvAllshop.visibility = View.GONE
            openInput()
        }
        // Only shop managers see the tab row, so other users always stay on type "1".
        if (UserConfig.singleton?.isShopManager() == true) ll_type.visibility = View.VISIBLE
        else ll_type.visibility = View.GONE
        smartRefreshLayout.resetNoMoreData()
        // Resets the chain so getPreparationList starts with the importance options.
        drawerType = "member_importance_type"
        getOfficeTree()

    }

    private fun getOfficeTree() {
        // Runs first in the chain; on success it starts the option chain and the staff list load
        // side by side.
        viewModel.officeTtree(ShopListBean(UserConfig.singleton?.userId())).observe(this, Observer { result ->
            if (result.isSuccess) {
                tvAllshop.text = result.data.officeTree?.name
                // HDID is kept only when it has at least 8 characters. For example "1234567" gives
                // "" and "12345678" is kept.
                stationId = if (result.data.officeTree?.HDID == null) {
                    ""
                } else {
                    if ((result.data.officeTree?.HDID!!.length < 8)) {
                        ""
                    } else {
                        result.data.officeTree?.HDID

                    }
                }
                officeId = if (result.data.officeTree?.id == null) {
                    ""
                } else {
                    result.data.officeTree?.id
                }
                getPreparationList()
                getStaffList()
            } else {
                result.msg?.let { ToastUtils.showShort(activity, it) }
            }
        })
    }


    private fun getPreparationList() {
        // Asks for the option list named by drawerType; the recursive second call sends the nature
        // type.
        val map = mapOf(
            "type" to drawerType
        )

        viewModel.getPreparationList(map).observe(this, Observer { result ->

            if (result.isSuccess) {
                // Two-stage chain on drawerType: the first call loads importance options into
                // importanceAdapter, switches the type and recurses once for nature options into natureAdapter.
                // Only after both succeed does the first member load start. A failure at either
                // stage stops the chain, and no list is loaded.
                if (drawerType == "member_importance_type") {
                    importanceAdapter.setNewData(result.data.dictList)
                    drawerType = "member_nature"
                    getPreparationList()
                } else {
                    natureAdapter.setNewData(result.data.dictList)
                    smartRefreshLayout.autoRefresh()
                }
            } else {
                ToastUtils.showShort(activity, result.msg)
            }

        })
    }

    /**
     * Sends the committed filters with the current page and tab, in pages of 20. Temp values are
     * never sent here.
     */
    private fun getMemberList() {

        val map = mapOf(
            "userId" to UserConfig.singleton?.userId() + "",
            "officeId" to (officeId ?: ""),
            "pageSize" to "20",
            "pageNo" to pageNumber.toString(),
            "type" to type,
            "memberMobile" to memberMobile,
            "strMoney" to startMoney,
            "endMoney" to endMoney,
            "isAllotStaff" to isAllotStaff,
            "memberImportance" to memberImportance,
            "memberNature" to memberNature,
            "staffId" to staffId
        )

        viewModel.getMemberList(map).observe(this, Observer { result ->
            if (result.isSuccess) {
                isFirstLoad = false
                lastLoadTime = TimeUtils.currentTimeMillisecond()
                // Header shows the total member count and the current page out of pageTotal.
                tv_member_total.text = "共" + result.data.pageCount + "名会员"
                tv_member_page.text = result.data.pageNo.toString() + "/" + result.data.pageTotal + "页"
                lastPosition = -1
                val list = result.data.memberInfoList
                // An empty first page shows the empty layout and turns off load-more until
                // resetNoMoreData is called.
                if (pageNumber == 1) {
                    if (list.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        smartRefreshLayout.finishRefresh()
                        smartRefreshLayout.setNoMoreData(true)
                        return@Observer
                    }
                    smartRefreshLayout.finishRefresh()
                    memberAdapter.setNewData(list)
                } else {
                    // A page past pageTotal ends load-more without appending. For example, with
                    // pageTotal 3, asking for page 4 stops here, and pageNumber stays at 4.
                    if (pageNumber > (result.data.pageTotal)) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@Observer
                    }
                    memberAdapter.addData(list)
                    smartRefreshLayout.finishLoadMore(true)
                }
                statusLayoutManager?.showSuccessLayout()
            } else {
                ToastUtils.showShort(activity, result.msg)
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore(false)
                // The failed page is asked for again by the next load-more.
                if (pageNumber > 1) pageNumber--
            }
        })
    }


    /**
     * Only RESULT_OK results are handled; a cancelled picker leaves the office and list as they
     * were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    // Request 0 comes back from the shop picker: the picked OfficeTree replaces
                    // officeId and the label, while stationId keeps its value from getOfficeTree.
                    val officeTree = data?.getSerializableExtra("officeTree") as OfficeTree
                    officeId = officeTree.id
                    this.tvAllshop.text = officeTree.name
                    smartRefreshLayout.autoRefresh()
                }
                1 -> {
                    // Request 1 only reloads the list.
                    smartRefreshLayout.autoRefresh()
                }
            }
        }
    }

    private fun allocationSelect(position: Int, select: Boolean) {
        (memberAdapter.data[position]).isSelected = select
        memberAdapter.notifyDataSetChanged()

    }

    private fun allocationSelectAll(select: Boolean) {
        // Sets every row's tick in one pass; switchAllocationSelectStatus uses it to clear all
        // ticks on exit.
        for (item in memberAdapter.data) {
            if (item.isSelected != select) {
                item.isSelected = select
            }
        }
        memberAdapter.notifyDataSetChanged()
    }

    private fun switchAllocationSelectStatus(isSelectStatus: Boolean) {
        // Turning the mode on greys out the entry button and lets the adapter show tick boxes;
        // turning it off restores the button and clears every tick.
        if (isSelectStatus) {
            ll_allocation.visibility = View.VISIBLE
            tv_allocation.setBackgroundResource(R.mipmap.bg_allocation_gray)
            tv_allocation.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_999999))
            memberAdapter.selectStatus = isSelectStatus
            memberAdapter.notifyDataSetChanged()
        } else {
            ll_allocation.visibility = View.GONE
            tv_allocation.setBackgroundResource(R.mipmap.bg_allocation)
            tv_allocation.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_333333))
            memberAdapter.selectStatus = isSelectStatus
            memberAdapter.notifyDataSetChanged()
            allocationSelectAll(false)
        }
    }

    private fun getAllocationInfo() {
        // Only the first selected mobile is sent to find the assignable staff, although the later
        // allocation covers every selected member.
        val userId = UserConfig.singleton?.userId()!!
        val map = mapOf(
            "userId" to userId,
            "memberMobile" to getSelectedMemberList().first()
        )
        viewModel.getAllocationInfo(map).observe(this, Observer { result ->
            if (result.isSuccess) {
                // A null or empty staff list ends with a toast and no dialog.
                if (result.data.userList == null || result.data.userList.isEmpty()) {
                    ToastUtils.showShort(requireActivity(), "无可分配人")
                    return@Observer
                }
                showSelectDialog(result.data.userList)
            } else {
                ToastUtils.showShort(requireActivity(), result.msg)
                // A failed lookup also switches the list to its empty layout.
                statusLayoutManager?.showEmptyLayout()
            }
        })
    }

    /**
     * Collects the mobiles of ticked rows in adapter order; tv_allocation_confirm and
     * showSelectDialog both use it.
     */
    private fun getSelectedMemberList(): ArrayList<String> {
        val selectedMemberList = ArrayList<String>()
        for (item in memberAdapter.data) {
            if (item.isSelected) {
                selectedMemberList.add(item.memberMobile)
            }
        }

        return selectedMemberList
    }

    /**
     * memberMobile holds every selected mobile joined by StringUtils.listToString. On success
     * select mode ends and the ticks are cleared, but the list is not reloaded.
     */
    private fun memberAllocation(memberMobile: String, staffId: String) {
        val userId = UserConfig.singleton?.userId()!!
        val params = mapOf(
            "userId" to userId,
            "memberMobile" to memberMobile,
            "staffId" to staffId
        )
        viewModel.memberAllocation(params).observe(this, Observer { result ->
            if (result.isSuccess) {
                switchAllocationSelectStatus(false)
                ToastUtils.showShort(requireActivity(), "会员分配成功")
            } else {
                ToastUtils.showShort(requireActivity(), result.msg)
            }
        })
    }

    private fun showSelectDialog(staffList: ArrayList<AllocationInfoEntity.StaffBean>) {
        // Builds the dialog's names in the same order as staffList.
        val list = ArrayList<String>()
        for (staffBean in staffList) {
            list.add(staffBean.staffName)
        }



        SelectDialog.start(requireActivity(), list, object : OnConfirmClickListener<Int> {
            override fun onConfirmClick(position: Int) {
                // The dialog returns an index into the names built from staffList in the same
                // order, so it maps straight back to that staff entry.
                memberAllocation(StringUtils.listToString(getSelectedMemberList()), staffList[position].staffId)
            }
        })
    }

    private fun getStaffList() {
        // Fills the staff chips in the drawer; a failed response is ignored and the chips stay
        // empty.
        viewModel.getStaffList(UserConfig.singleton?.userId()!!).observe(this, Observer { result ->
            if (result.isSuccess) {
                staffAdapter.setNewData(result.data.employees)
            }
        })
    }
}
