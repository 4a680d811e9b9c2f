/*
 * Shows a paged, filterable member list with two tabs, a right-hand filter drawer and a mode for
 * assigning ticked members to a staff member. Loading runs as a chain: lazyLoadData calls
 * initData, which fetches the office tree, then the two dictionary lists for the drawer and the
 * staff list. The second dictionary result triggers autoRefresh, whose onRefresh callback calls
 * getMemberList. Drawer edits go into the Temp fields and are copied to the live filter fields
 * only when the drawer closes after tvConfirm; any other close restores the drawer UI from the
 * live fields. Each member-list request reads the live filters, the tab type, the office id and
 * the search term, so changing any of them takes effect on the next refresh or load-more.
 */
package com.privevo.baoyingapp.ui.member.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import com.privevo.baoyingapp.ui.member.SearchGoodsActivity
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
import org.greenrobot.eventbus.EventBus

/**
 * Implements OnStatusChildClickListener so it can be handed to StatusLayoutHelper in initView; the
 * three callbacks at the end of the class are empty.
 */
class NewMemberFragment : NewBaseFragment<MemberViewModel>(), OnStatusChildClickListener {

    /**
     * Set only by tvConfirm once the money range passes its check, then read and cleared in
     * onDrawerClosed to choose between committing the pending Temp values and restoring the drawer
     * UI.
     */
    private var isConfirm: Boolean = false
    /**
     * Time of the last successful member-list load, taken from TimeUtils.currentTimeMillisecond;
     * onResume compares it with loadTimeLimit.
     */
    private var lastLoadTime = 0L

    /**
     * Target and starting widths read by the search field animator's update listener set up in
     * initValueAnimator.
     */
    private var maxWidth = 0
    private var originalWidth = 0

    /**
     * Wraps recyclerViewMember to switch between the list and an empty layout; it is null until
     * initView runs, hence the safe calls elsewhere.
     */
    private var statusLayoutManager: StatusLayoutManager? = null

    private val TAG = "MemberFragment"

    /***滑动动画**/
    private var valueAnims = ValueAnimator.ofFloat(0f, 1f)

    /***客户adpapter**/
    private var memberAdapter = MemberAdapter()

    /***重要性adapter**/
    private var importanceAdapter = DrawerItemAdapter()

    /***性质adapter**/
    private var natureAdapter = DrawerItemAdapter()

    /**
     * Staff choices for the drawer, visible only while the allocated option is checked; its single
     * selection feeds staffIdTemp.
     */
    private var staffAdapter = DrawerStaffAdapter()

    /***当前页**/
    private var pageNumber = 1

    /***客户手机号**/
    private var memberMobile = ""

    /***商品品名**/
    private var expenseDcommName = ""

    /***重要性/性质**/
    private var drawerType = ""

    /***客户类型**/
    private var type = "1"

    /**
     * Office whose members are listed, sent as officeId; set from the office tree on load and
     * replaced by a shop picked in onActivityResult.
     */
    private var officeId = ""
    private var stationId = ""

    //高级筛选设置的条件
    /***最低消费**/
    private var startMoney = ""

    /***最高消费**/
    private var endMoney = ""

    /***重要性**/
    private var memberImportance = ""

    /**性质**/
    private var memberNature = ""

    //分配是否
    private var isAllotStaff = ""

    //指定售后员
    private var staffId = ""

    //临时值用于取消时恢复使用
    /***最低消费**/
    private var startMoneyTemp = ""

    /***最高消费**/
    private var endMoneyTemp = ""

    /***重要性**/
    private var memberImportanceTemp = ""

    /**性质**/
    private var memberNatureTemp = ""

    //分配是否选中
    private var isAllotStaffTemp = ""

    //指定售后员选中
    private var staffIdTemp = ""

    /**
     * Holds -1 when no row is expanded, and is reset to -1 after every successful load because row
     * indexes change when the data is replaced or appended.
     */
    private var lastPosition = -1 // 上一次展开Item的下标

    /**
     * Cleared by the first successful member-list load; until then onResume does nothing, so it
     * cannot start a second load alongside the initial lazy one.
     */
    private var isFirstLoad = true // 是否第一次加载，冷加载或进程被杀死后重新加载

    // 判断页面数据是否需要刷新，超过限制时间(1小时)，再次进入页面进行刷新
    private val loadTimeLimit = 1000 * 60 * 60L

    /**
     * Binds the member list and the three drawer grids, styles the tab backgrounds and the confirm
     * button, then sets up the animator and all listeners; no data is requested here.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear0)
                .setRadiusAndShadow(20, 0, 1.0f)
        view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear1)
                .setRadiusAndShadow(20, 0, 1.0f)
        // Passing this as the listener routes the status layout's child clicks to the empty
        // callbacks at the end of the class.
        statusLayoutManager =
                StatusLayoutHelper.getDefaultStatusManager(view!!.findViewById<RecyclerView>(R.id.recyclerViewMember), activity!!, this)

        view!!.findViewById<RecyclerView>(R.id.recyclerViewMember).layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.recyclerViewMember).adapter = memberAdapter
        memberAdapter.fragment = this
        // Both dictionary grids and the staff grid lay out three items per row.
        view!!.findViewById<RecyclerView>(R.id.drawableRecyecleView).layoutManager = GridLayoutManager(activity, 3)
        view!!.findViewById<RecyclerView>(R.id.drawableRecyecleView).adapter = importanceAdapter

        view!!.findViewById<RecyclerView>(R.id.drawableRecyecleView1).layoutManager = GridLayoutManager(activity, 3)
        view!!.findViewById<RecyclerView>(R.id.drawableRecyecleView1).adapter = natureAdapter

        view!!.findViewById<RecyclerView>(R.id.rv_staff).layoutManager = GridLayoutManager(activity, 3)
        view!!.findViewById<RecyclerView>(R.id.rv_staff).adapter = staffAdapter

        activity?.let {
            view!!.findViewById<TextView>(R.id.tvConfirm).setRoundButton(it)
        }
        initValueAnimator()
        setListener()
    }

    /**
     * Entry point for the first data load; later reloads go through autoRefresh on the refresh
     * layout instead.
     */
    override fun lazyLoadData() {
        initData()
    }

    /**
     * Registers every click, drawer, refresh and adapter listener; it runs once from initView, so
     * each handler is attached a single time.
     */
    private fun setListener() {

        // Clears both search terms and resets the hint but starts no request; the cleared terms
        // only apply from the next refresh or load-more.
        view!!.findViewById<RelativeLayout>(R.id.rl_delete).setOnClickListener {
            view!!.findViewById<TextView>(R.id.etInputPhone).hint = "请输入手机号或商品名查询"
            memberMobile = ""
            expenseDcommName = ""
        }
        view!!.findViewById<LinearLayout>(R.id.ll_title_bar_left).setOnClickListener {
            // Posts a LocalEvent tagged "openDrawer" on the default EventBus rather than opening
            // anything from this fragment.
            EventBus.getDefault().post(LocalEvent<Any>("openDrawer"))
        }
        //筛选
        view!!.findViewById<TextView>(R.id.tv_right).setOnClickListener {
            // Toggles the right-hand drawer. The allocation section is recomputed on each open
            // because it depends on the current tab: it shows only for shop managers on tab "2".
            if (view!!.findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(view!!.findViewById<View>(R.id.layout_drawer_right))) {
                view!!.findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
            } else {
                if (UserConfig.singleton?.isShopManager() == true && type == "2") {
                    //是管理不并且是无分配页面，则要显示是否分配模块
                    view!!.findViewById<LinearLayout>(R.id.rl_allocation).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<LinearLayout>(R.id.rl_allocation).visibility = View.GONE
                }
                view!!.findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.RIGHT)
            }
        }
        view!!.findViewById<DrawerLayout>(R.id.drawer).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
            }

            // Runs on every close, whether from tvConfirm, the filter button or a swipe; isConfirm
            // is what tells a confirmed close from a cancelled one.
            override fun onDrawerClosed(drawerView: View) {
                if (isConfirm) {
                    // Commit path: copies the pending drawer values into the live filters and
                    // reloads. The money Temps were read from the text fields by tvConfirm just
                    // before the drawer closed.
                    startMoney = startMoneyTemp
                    endMoney = endMoneyTemp
                    memberImportance = memberImportanceTemp
                    memberNature = memberNatureTemp
                    isAllotStaff = isAllotStaffTemp
                    staffId = staffIdTemp
                    // autoRefresh leads to onRefresh, which resets pageNumber to 1 before
                    // getMemberList, so the new filters always start from the first page.
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                    isConfirm = false
                } else {
                    //恢复UI
                    view!!.findViewById<EditText>(R.id.et_start_money).setText(startMoney)
                    view!!.findViewById<EditText>(R.id.et_end_money).setText(endMoney)
                    // Calling select with true re-marks only the item whose value equals the
                    // committed filter, undoing any taps made since the last confirm.
                    select(importanceAdapter.data, memberImportance, true)
                    importanceAdapter.notifyDataSetChanged()
                    select(natureAdapter.data, memberNature, true)
                    natureAdapter.notifyDataSetChanged()
                    // When this changes the checked button, the RadioGroup listener fires and
                    // rewrites isAllotStaffTemp and staffIdTemp; the assignments after this block
                    // set those Temps back to the committed values anyway.
                    when (isAllotStaff) {
                        "" -> {
                            view!!.findViewById<RadioButton>(R.id.radio_all).isChecked = true
                            view!!.findViewById<RecyclerView>(R.id.rv_staff).visibility = View.GONE
                        }
                        "1" -> {
                            view!!.findViewById<RadioButton>(R.id.radio_allocation).isChecked = true
                            view!!.findViewById<RecyclerView>(R.id.rv_staff).visibility = View.VISIBLE
                        }
                        "2" -> {
                            view!!.findViewById<RadioButton>(R.id.radio_no_allocation).isChecked = true
                            view!!.findViewById<RecyclerView>(R.id.rv_staff).visibility = View.GONE
                        }
                    }
                    selectStaff(staffAdapter.data, staffId, true)
                    staffAdapter.notifyDataSetChanged()
                    // Resets the pending values so the next confirm starts from the committed
                    // state; the money Temps need no reset because tvConfirm re-reads them from
                    // the fields.
                    memberImportanceTemp = memberImportance
                    memberNatureTemp = memberNature
                    isAllotStaffTemp = isAllotStaff
                    staffIdTemp = staffId
                }
                // The keyboard is hidden on every close because the money fields may still hold
                // focus.
                KeyboardUtils.hideSoftKeyboard(view!!.findViewById<EditText>(R.id.et_start_money))
                // The point view marks that an advanced filter is active: any money bound, an
                // allocation option, importance or nature. For example startMoney "10" with
                // everything else empty makes it visible.
                if (startMoney.isEmpty() && endMoney.isEmpty() && isAllotStaff == "" && memberImportance.isEmpty() && memberNature.isEmpty()) {
                    view!!.findViewById<View>(R.id.view_member_point).visibility = View.GONE
                } else {
                    view!!.findViewById<View>(R.id.view_member_point).visibility = View.VISIBLE
                }
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        //客户
        view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setOnClickListener {
            // resetNoMoreData re-enables load-more that an earlier last page may have disabled,
            // since the new tab starts its own paging.
            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
            type = "1"
            memberAdapter.type = 1
            view!!.findViewById<TextView>(R.id.qmuiText).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setRadiusAndShadow(20, 0, 1.0f)
            view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
            view!!.findViewById<TextView>(R.id.qmuiText1).setTextColor(ContextCompat.getColor(activity!!, R.color.color_A5AAB6))
            view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setRadiusAndShadow(0, 0, 0.0f)
            view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
            if (UserConfig.singleton?.isShopManager() == true) {
                view!!.findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.VISIBLE
            } else if (UserConfig.singleton?.isShopMember() == true) {
                view!!.findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.VISIBLE
            }

            view!!.findViewById<TextView>(R.id.tv_allocation).visibility = View.GONE
            // Leaving for tab "1" also leaves selection mode and clears every tick, because the
            // allocation button is hidden on this tab.
            switchAllocationSelectStatus(false)
            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
        //无分配
        view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setOnClickListener {
            // Shows the allocation button for tab "2"; unlike the other tab, selection mode is
            // left as it is.
            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
            type = "2"
            memberAdapter.type = 2
            view!!.findViewById<TextView>(R.id.qmuiText).setTextColor(ContextCompat.getColor(activity!!, R.color.color_A5AAB6))
            view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setRadiusAndShadow(0, 0, 0.0f)
            view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
            view!!.findViewById<TextView>(R.id.qmuiText1).setTextColor(ContextCompat.getColor(activity!!, R.color.color_333333))
            view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setRadiusAndShadow(20, 0, 1.0f)
            view!!.findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
            if (UserConfig.singleton?.isShopManager() == true) {
                view!!.findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.VISIBLE
            } else if (UserConfig.singleton?.isShopMember() == true) {
                view!!.findViewById<RelativeLayout>(R.id.rl_delete).visibility = View.VISIBLE
            }
            view!!.findViewById<TextView>(R.id.tv_allocation).visibility = View.VISIBLE
            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }

        //选择店铺
        view!!.findViewById<TextView>(R.id.tvAllshop).setOnClickListener {
            // Uses request code 0, the same code as the search screen below; onActivityResult
            // reads the office extra only for RESULT_OK and handles the search through result
            // codes 6 and 7.
            LaunchConfig.startShopSelectActivityForResult(this@NewMemberFragment, 0)
        }

        // Enters selection mode; a tap while already selecting is ignored.
        view!!.findViewById<TextView>(R.id.tv_allocation).setOnClickListener {
            if (memberAdapter.selectStatus) {
                return@setOnClickListener
            }
            switchAllocationSelectStatus(true)
        }
        view!!.findViewById<TextView>(R.id.tv_allocation_cancel).setOnClickListener {
            switchAllocationSelectStatus(false)
        }
        view!!.findViewById<TextView>(R.id.tv_allocation_confirm).setOnClickListener {
            // At least one ticked member is required before asking the server which staff can
            // receive them.
            if (getSelectedMemberList().isEmpty()) {
                ToastUtils.showShort(requireActivity(), "请选择会员")
                return@setOnClickListener
            }
            getAllocationInfo()
        }

        view!!.findViewById<TextView>(R.id.etInputPhone)
                .setOnClickListener {
                    // The search screen answers with result code 6 for a phone number or 7 for a
                    // goods name, both handled in onActivityResult.
                    startActivityForResult(Intent(activity, SearchGoodsActivity::class.java), 0)
                }

        //重要性
        importanceAdapter.setOnItemChildClickListener { _, _, i ->
            select(importanceAdapter.data, importanceAdapter.data[i].value, !importanceAdapter.data[i].isSelected)
            // Single choice: tapping the selected item clears it, so the pending value becomes
            // empty, while tapping another item replaces it. The live filter stays untouched until
            // confirm.
            memberImportanceTemp = getSelectedValue(importanceAdapter.data)
            importanceAdapter.notifyDataSetChanged()
        }
        //性质
        natureAdapter.setOnItemChildClickListener { _, _, i ->
            select(natureAdapter.data, natureAdapter.data[i].value, !natureAdapter.data[i].isSelected)
            // Same single-choice toggle as importance, feeding memberNatureTemp.
            memberNatureTemp = getSelectedValue(natureAdapter.data)
            natureAdapter.notifyDataSetChanged()
        }
        //选择人员
        staffAdapter.setOnItemChildClickListener { _, _, i ->
            selectStaff(
                staffAdapter.data,
                staffAdapter.data[i].id,
                !staffAdapter.data[i].isSelected
            )
            // Same single-choice toggle for staff, matched by id; the list is only visible, and so
            // only tappable, under the allocated option.
            staffIdTemp = getStaffSelectedId(staffAdapter.data)
            staffAdapter.notifyDataSetChanged()
        }
        // Only the allocated option keeps a staff choice; the other two clear staffIdTemp.
        // Switching back to allocated re-reads whichever staff item is still ticked in the
        // adapter.
        view!!.findViewById<RadioGroup>(R.id.rg_allocation)
                .setOnCheckedChangeListener { group, checkedId ->
                    when (checkedId) {
                        R.id.radio_all -> {
                            isAllotStaffTemp = ""
                            view!!.findViewById<RecyclerView>(R.id.rv_staff).visibility = View.GONE
                            staffIdTemp = ""
                        }
                        R.id.radio_allocation -> {
                            isAllotStaffTemp = "1"
                            view!!.findViewById<RecyclerView>(R.id.rv_staff).visibility = View.VISIBLE
                            staffIdTemp = getStaffSelectedId(staffAdapter.data)
                        }
                        R.id.radio_no_allocation -> {
                            isAllotStaffTemp = "2"
                            view!!.findViewById<RecyclerView>(R.id.rv_staff).visibility = View.GONE
                            staffIdTemp = ""
                        }
                        else -> {}
                    }
                }
        //确定
        view!!.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Both bounds must be filled or both left empty. For example start "" with end "500"
            // shows a toast and keeps the drawer open, and nothing is committed.
            startMoneyTemp = view!!.findViewById<EditText>(R.id.et_start_money).text.toString().trim()
            endMoneyTemp = view!!.findViewById<EditText>(R.id.et_end_money).text.toString().trim()
            if (startMoneyTemp.isEmpty() && endMoneyTemp.isNotEmpty()) {
                ToastUtils.showShort(activity, "请填写最低价")
                return@setOnClickListener
            } else if (startMoneyTemp.isNotEmpty() && endMoneyTemp.isEmpty()) {
                ToastUtils.showShort(activity, "请填写最高价")
                return@setOnClickListener
            }
            // Closing with isConfirm set makes onDrawerClosed commit the pending values and
            // refresh.
            isConfirm = true
            view!!.findViewById<DrawerLayout>(R.id.drawer).closeDrawers()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNumber is advanced before the request so getMemberList sends the page being
                // asked for; onRefresh restarts at 1.
                pageNumber++
                getMemberList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                getMemberList()
            }
        })
        // Any exception thrown in this handler is printed and not rethrown.
        memberAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            try {
                val memberInfo = (baseQuickAdapter.data[position] as MemberInfo)
                when (view.id) {
                    R.id.iv_select -> {
                        // 是否选中
                        allocationSelect(position, !memberAdapter.data[position].isSelected)
                    }
                    // Accordion behaviour: opening row 5 while row 2 is open first collapses row
                    // 2, so at most one row is marked expanded at a time.
                    R.id.rl_member_info -> {
                        //若上次收起的上个状态是展开的，则收起上个展开的条目
                        if (lastPosition != -1 && lastPosition != position) {
                            //折叠上次选中项
                            (baseQuickAdapter.data[lastPosition] as MemberInfo).isExpand = false
                            memberAdapter.notifyItemChanged(lastPosition)
                        }
                        if (memberInfo.isExpand) {
                            memberInfo.isExpand = false
                            memberAdapter.notifyItemChanged(position)
                        } else {
                            memberAdapter.notifyItemChanged(position)
                            lastPosition = position
                            memberInfo.isExpand = true
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        view!!.findViewById<ImageView>(R.id.iv_to_top).setOnClickListener {
            // 回顶部
            view!!.findViewById<RecyclerView>(R.id.recyclerViewMember).scrollToPosition(0)
        }
    }

    override fun onResume() {
        super.onResume()
        // 首次加载完成前不刷新
        if (isFirstLoad) {
            return
        }
        // 判断数据是否需要刷新，超过1小时进行刷新
        if (!TimeUtils.isArriveTime(lastLoadTime, loadTimeLimit)) {
            return
        }
        // loadTimeLimit is 1000 * 60 * 60 = 3,600,000 ms. A refresh reloads page 1 with the
        // current filters, so the list is replaced rather than appended.
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    /**
     * Configures a single 500 ms pass from 0 to 1 with no repeats; showAnims starts it.
     */
    private fun initValueAnimator() {
        valueAnims.setDuration(500)
        valueAnims.repeatCount = 0
        // Grows the search field's width toward maxWidth. Frames that would make it narrower than
        // originalWidth are skipped. For example, with maxWidth 600 and originalWidth 200, the value 0.25
        // gives 150 and is ignored, while 0.5 sets the width to 300.
        valueAnims.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val curValue = animation.getAnimatedValue() as Float
                val w = (curValue * maxWidth).toInt()
                if (w > originalWidth) {
                    val lp = view!!.findViewById<TextView>(R.id.etInputPhone).layoutParams
                    lp.width = w
                    view!!.findViewById<TextView>(R.id.etInputPhone).layoutParams = lp
                }
            }
        })
    }

    private fun showAnims() {
        valueAnims.start()
    }

    /**
     * Leaves at most one item selected: the item whose value matches takes isSelected and every
     * other item is cleared. Example: values A, B, C with A selected; select(list, "B", true)
     * leaves only B selected, and select(list, "B", false) clears all three.
     */
    private fun select(list: MutableList<Dict>, selectedItem: String, isSelected: Boolean) {
        list.forEach {
            if (selectedItem == it.value) {
                it.isSelected = isSelected
            } else
                it.isSelected = false
        }
    }

    /**
     * Returns the first selected value, or an empty string when nothing is selected; because
     * select keeps at most one selection, the first is the only one.
     */
    private fun getSelectedValue(list: MutableList<Dict>): String {
        list.forEach {
            if (it.isSelected) {
                return it.value
            }
        }
        return ""
    }

    /**
     * Same single-selection rule as select, matching staff by id instead of by value.
     */
    private fun selectStaff(source: List<StaffListEntity.StaffEntity>, selectedStaffId: String, isSelected: Boolean) {
        source.forEach {
            if (selectedStaffId == it.id) {
                it.isSelected = isSelected
            } else
                it.isSelected = false
        }
    }

    /**
     * Returns the first selected staff id, or an empty string when none is ticked.
     */
    private fun getStaffSelectedId(list: MutableList<StaffListEntity.StaffEntity>): String {
        list.forEach {
            if (it.isSelected) {
                return it.id
            }
        }
        return ""
    }


    /**
     * Applies role-based visibility: the shop picker for managers, and the tab row and allocation
     * button for shop managers. It then resets load-more and starts the dictionary chain at the
     * importance type.
     */
    private fun initData() {
        if (UserConfig.singleton?.isManager() == true) {
            view!!.findViewById<TextView>(R.id.tvAllshop).visibility = View.VISIBLE
        } else {
            view!!.findViewById<TextView>(R.id.tvAllshop).visibility = View.GONE
        }

        if (UserConfig.singleton?.isShopManager() == true) {
            view!!.findViewById<LinearLayout>(R.id.ll_type).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_allocation).visibility = View.VISIBLE
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_type).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_allocation).visibility = View.GONE
        }

        UserConfig.singleton?.isShopMember()
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).resetNoMoreData()
        // Must be set here on each call because getPreparationList leaves drawerType at the nature
        // type after its second step.
        drawerType = "member_importance_type"
        // 查询父级店铺对象
        getOfficeTree()
    }


    /**
     * 查询店铺
     */
    private fun getOfficeTree() {
        // Requests the office tree for the current user. Each success sets the shop label,
        // stationId and officeId, then starts the dictionary and staff loads; a failure shows the
        // server message and stops the chain.
        viewModel.officeTtree(ShopListBean(UserConfig.singleton?.userId())).observe(this, Observer {
            if (it.isSuccess) {
                view!!.findViewById<TextView>(R.id.tvAllshop).text = it.data.officeTree?.name
                // stationId keeps HDID only when it has at least 8 characters; a null HDID or a
                // 7-character one leaves it empty.
                if (it.data.officeTree?.HDID == null) {
                    stationId = ""
                } else if (it.data.officeTree!!.HDID!!.length < 8) {
                    stationId = ""
                } else {
                    stationId = it.data.officeTree!!.HDID!!
                }

                // A missing tree id falls back to an empty officeId.
                officeId = it.data.officeTree?.id ?: ""

                 // Both requests start together. Only getPreparationList leads on to the member
                 // list, so the staff choices can arrive before or after it.
                 getPreparationList()
                 getStaffList()


            } else {
                it.msg?.apply {
                    ToastUtils.showShort(activity, this)
                }
            }
        })

    }

    /**
     * Two-step chain keyed by drawerType: the importance result fills importanceAdapter, switches
     * drawerType to the nature type and calls itself again; the nature result fills natureAdapter
     * and triggers the first member refresh. A failure at either step shows a toast and ends the
     * chain there.
     */
    private fun getPreparationList() {
        val map = mapOf("type" to drawerType)
        viewModel.getPreparationList(map).observe(this, Observer {
            if (it.isSuccess) {
                if (drawerType == ("member_importance_type")) {
                    importanceAdapter.setNewData(it.data.dictList)
                    drawerType = ("member_nature")
                    getPreparationList()
                } else {
                    natureAdapter.setNewData(it.data.dictList)
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }
            } else {
                ToastUtils.showShort(activity, it.msg)
            }
        })
    }

    /**
     * Sends every live filter with a fixed page size of 20; unset filters go out as empty strings
     * rather than being left out of the map.
     */
    private fun getMemberList() {
        val map = mapOf(
                "userId" to "${UserConfig.singleton?.userId()}",
                "officeId" to officeId,
                "pageSize" to "20",
                "pageNo" to "${pageNumber}",
                "type" to "$type",
                "memberMobile" to memberMobile,
                "expenseDcommName" to expenseDcommName,
                "strMoney" to startMoney,
                "endMoney" to endMoney,
                "isAllotStaff" to isAllotStaff,
                "memberImportance" to memberImportance,
                "memberNature" to memberNature,
                "staffId" to staffId
        )
        MemberViewModel().getMemberList(map).observe(this, Observer {
            if (it.isSuccess) {
                isFirstLoad = false // 是否第一次加载，冷加载或进程被杀死后重新加载
                lastLoadTime = TimeUtils.currentTimeMillisecond()
                // The total label shows pageCount from the response, and the page label shows
                // pageNo/pageTotal, both taken straight from the server.
                view!!.findViewById<TextView>(R.id.tv_member_total).text = "共${it.data.pageCount}名会员"
                view!!.findViewById<TextView>(R.id.tv_member_page).text = "${it.data.pageNo}/${it.data.pageTotal}页"
                lastPosition = -1
                val memberList = it.data.memberInfoList
                // Page 1 replaces the list, and an empty page 1 shows the empty layout and blocks
                // load-more. Later pages are appended, except that a page past pageTotal, for
                // example page 4 when pageTotal is 3, ends loading with no more data and appends
                // nothing.
                if (pageNumber == 1) {
                    if (memberList.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setNoMoreData(true)
                        return@Observer
                    }
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                    memberAdapter.setNewData(memberList)
                } else {
                    if (pageNumber > it.data.pageTotal) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                        return@Observer
                    }
                    memberAdapter.addData(memberList)
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(true)
                }
                // Reached only after rows were set or appended, which swaps the empty layout back
                // for the list.
                statusLayoutManager?.showSuccessLayout()
            } else {
                ToastUtils.showShort(activity, it.msg)
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(false)
                // The failed page is asked for again by the next load-more.
                if (pageNumber > 1) pageNumber--
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    // Replaces officeId with the picked shop and its name, then reloads page 1 for
                    // that shop.
                    val bean = data?.getSerializableExtra("officeTree") as OfficeTree
                    officeId = bean.id
                    view!!.findViewById<TextView>(R.id.tvAllshop).text = bean.name
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }
                1 -> {
                    view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                }
                else -> {

                }
            }
        } else if (resultCode == 6) { //手机号搜索
            // Phone and goods-name searches are exclusive: setting one clears the other, and the
            // hint shows whichever term is active.
            memberMobile = data!!.getStringExtra("searchData")
            expenseDcommName = ""
            view!!.findViewById<TextView>(R.id.etInputPhone).hint = memberMobile
            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        } else if (resultCode == 7) {  //商品名搜索
            expenseDcommName = data!!.getStringExtra("searchData")
            memberMobile = ""
            view!!.findViewById<TextView>(R.id.etInputPhone).hint = expenseDcommName
            view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_new_member
    }

    companion object {
        fun getInstance(): NewMemberFragment {
            return NewMemberFragment()
        }
    }

    /**
     * 设置会员选中
     */
    private fun allocationSelect(position: Int, select: Boolean) {
        memberAdapter.data[position].isSelected = select
        memberAdapter.notifyDataSetChanged()
    }

    /**
     * 全选
     */
    private fun allocationSelectAll(select: Boolean) {
        memberAdapter.data.forEach {
            if (it.isSelected != select) {
                it.isSelected = select
            }
        }
        memberAdapter.notifyDataSetChanged()
    }

    /**
     * 隐藏与显示会员分配选择模式
     */
    private fun switchAllocationSelectStatus(isSelectStatus: Boolean) {
        if (isSelectStatus) {
            view!!.findViewById<LinearLayout>(R.id.ll_allocation).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_allocation).setBackgroundResource(R.mipmap.bg_allocation_gray)
            view!!.findViewById<TextView>(R.id.tv_allocation)
                    .setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_999999))
            memberAdapter.selectStatus = isSelectStatus
            memberAdapter.notifyDataSetChanged()
        } else {
            view!!.findViewById<LinearLayout>(R.id.ll_allocation).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_allocation).setBackgroundResource(R.mipmap.bg_allocation)
            view!!.findViewById<TextView>(R.id.tv_allocation)
                    .setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_333333))
            memberAdapter.selectStatus = isSelectStatus
            memberAdapter.notifyDataSetChanged()
            allocationSelectAll(false)
        }

    }

    /**
     * 获取分配信息
     */
    private fun getAllocationInfo() {
        // Asks for eligible staff using only the first ticked member's mobile, while the later
        // assignment covers all ticked members. A failure also swaps the member list for the empty
        // layout.
        viewModel.getAllocationInfo(
                mapOf("userId" to UserConfig.singleton?.userId()!!,
                        "memberMobile" to getSelectedMemberList().first())
        ).observe(this, Observer {
            if (it.isSuccess) {
                if (it.data.userList.isNullOrEmpty()) {
                    ToastUtils.showShort(requireActivity(), "无可分配人")
                    return@Observer
                }
                showSelectDialog(it.data.userList)
            } else {
                ToastUtils.showShort(requireActivity(), it.msg)
                statusLayoutManager?.showEmptyLayout()
            }
        })
    }

    /**
     * Mobiles of the ticked members in list order; the list is empty when none are ticked.
     */
    private fun getSelectedMemberList(): ArrayList<String> {
        val selectedMemberList = ArrayList<String>()
        memberAdapter.data.forEach {
            if (it.isSelected) {
                selectedMemberList.add(it.memberMobile)
            }
        }
        return selectedMemberList
    }

    /**
     * On success leaves selection mode, which clears the ticks; the member list itself is not
     * reloaded here.
     */
    private fun memberAllocation(memberMobile: String, staffId: String) {
        viewModel.memberAllocation(
                mapOf("userId" to UserConfig.singleton?.userId()!!,
                        "memberMobile" to memberMobile,
                        "staffId" to staffId)
        ).observe(this, Observer {
            if (it.isSuccess) {
                switchAllocationSelectStatus(false)
                ToastUtils.showShort(requireActivity(), "会员分配成功")
            } else {
                ToastUtils.showShort(requireActivity(), it.msg)
            }
        })
    }

    /**
     * Dialog rows are staff names in the same order as staffList, so the chosen index picks the
     * matching staffId. The ticked mobiles are read again at confirm time and joined by
     * StringUtils.listToString.
     */
    private fun showSelectDialog(staffList: ArrayList<AllocationInfoEntity.StaffBean>) {
        val list = ArrayList<String>()
        staffList.forEach {
            list.add(it.staffName)
        }
        SelectDialog.start(requireActivity(), list, object : OnConfirmClickListener<Int> {
            override fun onConfirmClick(position: Int) {
                memberAllocation(StringUtils.listToString(getSelectedMemberList()), staffList[position].staffId)
            }
        })
    }


    /**
     * 获取售后员列表
     */
    private fun getStaffList() {
        // Fills the staff grid on success; a failed request leaves the grid as it was and shows no
        // message.
        viewModel.getStaffList(UserConfig.singleton?.userId()!!).observe(this, Observer {
            if (it.isSuccess) {
                staffAdapter.setNewData(it.data.employees)
            }
        })
    }

    /**
     * Status layout child clicks do nothing on this screen; this and the next two callbacks are
     * empty.
     */
    override fun onCustomerChildClick(view: View?) {
    }

    override fun onErrorChildClick(view: View?) {
    }

    override fun onEmptyChildClick(view: View?) {
    }
}
