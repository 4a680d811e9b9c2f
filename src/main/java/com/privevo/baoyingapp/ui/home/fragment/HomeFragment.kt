/*
 * Shows the home dashboard: a row of date-range tabs, a seven-day strip and a custom range picker
 * choose a period, and a list shows four task-progress rows for that period. Tab selection, day
 * taps and picker callbacks all write the shared fields dateType, startTime and endTime, then call
 * autoRefresh on the SmartRefreshLayout. The refresh listener calls getHomeData, which sends those
 * fields to HomeViewModel and turns the reply into HomeTaskEntity rows with role-dependent titles.
 * initView fixes the order: tabs are built, listeners and the day strip are set up, and only then
 * is tab 1 selected, which fires the first request.
 */
package com.privevo.baoyingapp.ui.home.fragment

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseFragment
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.utils.DateChoseUtils
import com.privevo.baoyingapp.app.utils.TimeUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.ui.home.adapter.DateAdapter
import com.privevo.baoyingapp.ui.home.adapter.HomeAdapter
import com.privevo.baoyingapp.ui.home.entity.DateBean
import com.privevo.baoyingapp.ui.home.entity.HomeTask
import com.privevo.baoyingapp.ui.home.entity.HomeTaskEntity
import com.privevo.baoyingapp.ui.home.viewmodel.HomeViewModel
import org.greenrobot.eventbus.EventBus

class HomeFragment : NewBaseFragment<HomeViewModel>() {
    companion object {
        fun getInstance(): HomeFragment = HomeFragment()
    }

    /**
     * Built in initView; its getDateFormatRequest results are force-unwrapped with !! wherever
     * they are read, so a null result throws.
     */
    private var datePicker: DateChoseUtils? = null
    /**
     * Created on first use in initView, then refilled on every successful response.
     */
    private val homeAdapter: HomeAdapter by lazy { HomeAdapter() }
    private var dateAdapter: DateAdapter = DateAdapter()
    /**
     * The position of each name is the tab position, and onTabSelected switches on that position:
     * 0 is the day strip, 1 is the month and 2 is the custom range.
     */
    private var dateTypeNames: ArrayList<String> = arrayListOf("近七日数据", "本月数据", "")
    /**
     * Sent as the dateType request value and copied into homeAdapter. It is "5" for a single day
     * or custom range and "4" for the month tab. It stays empty until the first tab selection.
     */
    private var dateType = ""
    /**
     * With endTime, this is the request-format range. The month tab does not reassign either
     * field, so the request then carries whatever range was set last.
     */
    private var startTime = ""
    private var endTime = ""

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Company-level managers get no area header; getHomeData also leaves their area and
        // manager labels empty.
        if (UserConfig.singleton?.isCompanyBigManager() == true) {
            requireView().findViewById<LinearLayout>(R.id.ll_area).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_area).visibility = View.VISIBLE
        }

        // Clearing first keeps the tab count at dateTypeNames.size even if initView runs again on
        // a fresh view.
        requireView().findViewById<TabLayout>(R.id.tablayout).removeAllTabs()
        // TabLayout selects the first tab added, but no selection listener is registered yet, so
        // nothing is requested here.
        for (i in 0 until dateTypeNames.size) {
            addTabView(i)
            //下拉刷新时禁止点击tab
            requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(i)?.view?.setOnTouchListener { _, _ ->
                return@setOnTouchListener requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).state != RefreshState.None
            }
        }


        // This must exist before the calls below, because they read the default start and end
        // values from it.
        datePicker = DateChoseUtils(activity)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = homeAdapter

        // Seven columns match the seven DateBean items from setDateData, so the strip fills
        // exactly one row.
        requireView().findViewById<RecyclerView>(R.id.rv_date).layoutManager =
            GridLayoutManager(requireActivity(), 7)
        requireView().findViewById<RecyclerView>(R.id.rv_date).adapter = dateAdapter


        // Types 1 and 2 mean start and end throughout: one format is for display and the other is
        // sent to the server.
        requireView().findViewById<TextView>(R.id.tvStartTime).text =
            datePicker?.getDateFormatDisplay(1)
        requireView().findViewById<TextView>(R.id.tvEndTime).text =
            datePicker?.getDateFormatDisplay(2)
        startTime = datePicker?.getDateFormatRequest(1)!!
        endTime = datePicker?.getDateFormatRequest(2)!!

        // Listeners must be registered before the tab select below, or that select would not
        // trigger the first load.
        setClickListener()
        // This must run before tab 0 can be chosen, so that getDateSelected finds the highlighted
        // day.
        setDateData()

        //默认显示本月
        requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(1)?.select()
    }

    private fun setClickListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_title_bar_left).setOnClickListener {
            // Opening the drawer is left to whichever EventBus subscriber handles this event.
            EventBus.getDefault().post(LocalEvent<Any>("openDrawer"))
        }
        requireView().findViewById<TextView>(R.id.tvDateDefine).setOnClickListener {
            //0.1秒后选中自定义tab
            requireView().findViewById<TabLayout>(R.id.tablayout).postDelayed({
                requireView().findViewById<TabLayout>(R.id.tablayout).getTabAt(2)?.select()
            }, 100)
        }

        requireView().findViewById<TextView>(R.id.tvStartTime).setOnClickListener {
            datePicker?.showDatePickerDialog(1)
        }

        requireView().findViewById<TextView>(R.id.tvEndTime).setOnClickListener {
            datePicker?.showDatePickerDialog(2)
        }

        // This is the only place getHomeData is called, so every reload goes through autoRefresh
        // and the refresh state that blocks tab touches.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener {
                getHomeData()
            }

        // Both branches below do the same work: they reload both labels and both request dates
        // from the picker, whichever end was edited. The mode is then forced to range type "5" and
        // the data reloads.
        datePicker?.setOnDatePickerDialogListener(object :
            DateChoseUtils.OnDatePickerDialogListener {
            @SuppressLint("SetTextI18n")
            override fun onDatePickerClick(type: Int) {
                if (type == 1) {
                    requireView().findViewById<TextView>(R.id.tvStartTime).text =
                        datePicker?.getDateFormatDisplay(1)
                    requireView().findViewById<TextView>(R.id.tvEndTime).text =
                        datePicker?.getDateFormatDisplay(2)
                    startTime = datePicker?.getDateFormatRequest(1)!!
                    endTime = datePicker?.getDateFormatRequest(2)!!
                } else {
                    requireView().findViewById<TextView>(R.id.tvStartTime).text =
                        datePicker?.getDateFormatDisplay(1)
                    requireView().findViewById<TextView>(R.id.tvEndTime).text =
                        datePicker?.getDateFormatDisplay(2)
                    startTime = datePicker?.getDateFormatRequest(1)!!
                    endTime = datePicker?.getDateFormatRequest(2)!!
                }
                dateType = "5"
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .autoRefresh()
            }
        })
        requireView().findViewById<TabLayout>(R.id.tablayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                // Restores the unselected style, the grey colour, for the tab that lost focus.
                @SuppressLint("NotifyDataSetChanged")
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val textView = tab?.customView
                    if (textView is TextView) {
                        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so 14f
                        // passes through and the text is set to 14sp. The selected style below
                        // does the same.
                        textView.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_PX,
                                14f, resources.displayMetrics
                            )
                        )
                        textView.gravity = Gravity.CENTER
                        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        textView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_A7ABBD))
                    }
                }

                @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val textView = tab.customView
                    if (textView is TextView) {
                        textView.setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_PX,
                                14f, resources.displayMetrics
                            )
                        )
                        textView.gravity = Gravity.CENTER
                        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        textView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_333333))
                    }
                    // Each branch sets the request fields and the visibility of the day strip,
                    // custom-range row and notification bar before the shared autoRefresh below.
                    when (tab.position) {
                        0 -> {
                            dateType = "5"
                            // Reads the highlighted strip item. At start-up that is today, so the
                            // range is getDate(0) to getDate(1).
                            startTime = getDateSelected().startDate
                            endTime = getDateSelected().endDate
                            requireView().findViewById<TextView>(R.id.tvDateDefine)
                                .visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_date).visibility =
                                View.GONE
                            requireView().findViewById<TabLayout>(R.id.tablayout)
                                .setSelectedTabIndicatorColor(resources.getColor(R.color.color_app_theme))
                            requireView().findViewById<LinearLayout>(R.id.ll_day_select)
                                .visibility = View.VISIBLE
                            // The notification bar appears only when the chosen day is today,
                            // which is the same test the day-click handler uses.
                            requireView().findViewById<LinearLayout>(R.id.ll_notification)
                                .visibility = if (startTime == TimeUtils.getDate(0)) View.VISIBLE else View.GONE
                        }
                        1 -> {
                            // The month mode changes only dateType. The server is expected to
                            // derive the period, because startTime and endTime are left untouched.
                            dateType = "4"
                            requireView().findViewById<TextView>(R.id.tvDateDefine)
                                .visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.ll_date).visibility =
                                View.GONE
                            requireView().findViewById<TabLayout>(R.id.tablayout)
                                .setSelectedTabIndicatorColor(resources.getColor(R.color.color_app_theme))
                            requireView().findViewById<LinearLayout>(R.id.ll_day_select)
                                .visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_notification)
                                .visibility = View.GONE
                        }
                        2 -> {
                            dateType = "5"
                            // Custom mode takes the dates last held by the picker, so returning to
                            // this tab reuses the earlier choice.
                            startTime = datePicker?.getDateFormatRequest(1)!!
                            endTime = datePicker?.getDateFormatRequest(2)!!
                            requireView().findViewById<TextView>(R.id.tvDateDefine).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_date).visibility =
                                View.VISIBLE
                            requireView().findViewById<TabLayout>(R.id.tablayout)
                                .setSelectedTabIndicatorColor(resources.getColor(R.color.transparent))
                            requireView().findViewById<LinearLayout>(R.id.ll_day_select)
                                .visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_notification)
                                .visibility = View.GONE
                        }
                    }
                    // While this refresh runs, the touch listener set in initView swallows tab
                    // taps until the state returns to None.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .autoRefresh()
                }
            })
        // Single selection: exactly the tapped item is marked. The range is one day, from the
        // item's startDate to its endDate.
        dateAdapter.setOnItemClickListener { _, _, position ->
            dateAdapter.data.forEachIndexed { index, item ->
                item.isSelected = index == position
            }
            dateAdapter.notifyDataSetChanged()
            startTime = dateAdapter.data[position].startDate
            endTime = dateAdapter.data[position].endDate
            requireView().findViewById<LinearLayout>(R.id.ll_notification).visibility = if (startTime == TimeUtils.getDate(0)) View.VISIBLE else View.GONE
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    /**
     * Set false by the first response, success or failure. Until then onResume skips its refresh,
     * so the initial tab select is not duplicated.
     */
    private var isFirstLoad = true
    override fun onResume() {
        super.onResume()
        if (!isFirstLoad) {
            // Reloads on every return to the screen after the first load, using the range
            // currently held in the fields.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    /**
     * The tab text is a custom TextView so the selection listeners can restyle it. Tab 0 starts in
     * the dark selected colour because TabLayout selects the first tab added.
     */
    private fun addTabView(index: Int) {
        requireView().findViewById<TabLayout>(R.id.tablayout).addTab(requireView().findViewById<TabLayout>(R.id.tablayout).newTab().apply {
            //添加TabItem相关设置
            customView = TextView(activity).apply {
                this.gravity = Gravity.CENTER
                this.text = dateTypeNames[index]
                setSingleLine(true)
                if (index == 0) {
                    this.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX,
                            14f, resources.displayMetrics
                        )
                    )
                    this.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    this.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_333333))
                } else {
                    this.setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_PX,
                            14f, resources.displayMetrics
                        )
                    )
                    this.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    this.setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_A7ABBD))
                }
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun getHomeData() {
        // The user id is force-unwrapped, so a missing UserConfig singleton or a null id throws
        // before any request is made.
        val map = mapOf(
            "userId" to UserConfig.singleton?.userId()!!,
            "dateType" to dateType,
            "beginTime" to startTime,
            "endTime" to endTime
        )
        // Each refresh calls the view model again and observes the LiveData it returns, with the
        // fragment as lifecycle owner.
        viewModel.getHomeData(map).observe(this, Observer<BaseResult<HomeTask>> {
            isFirstLoad = false
            // The spinner stops before the result is checked, so a failed call also ends the
            // refresh and re-enables tab taps.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            if (it.isSuccess()) {
                var areaLabel = ""
                var memberTaskTitle = "本月会员新增任务"
                var wechatTaskTitle = "本月微信新增任务"
                var visitPhoneTitle = "本月电话回访任务"
                var weixinRevisitTitle = "本月微信回访任务"
                var managerLabel = ""
                // Roles are tested in this order and the first match wins. Company managers keep
                // the default month titles with empty labels. Shop members keep the default titles
                // but get store and name labels. Any unmatched role gets blank titles.
                when {
                    UserConfig.singleton?.isCompanyBigManager() == true -> {
                    }
                    UserConfig.singleton?.isAreaManager() == true -> {
                        memberTaskTitle = "大区本月会员新增任务"
                        wechatTaskTitle = "大区本月微信新增任务"
                        visitPhoneTitle = "大区本月电话回访任务"
                        weixinRevisitTitle = "大区本月微信回访任务"
                        areaLabel = "大区"
                        managerLabel = "大区负责人"
                    }
                    UserConfig.singleton?.isCityManager() == true -> {
                        memberTaskTitle = "区域本月会员新增任务"
                        wechatTaskTitle = "区域本月微信新增任务"
                        visitPhoneTitle = "区域本月电话回访任务"
                        weixinRevisitTitle = "区域本月微信回访任务"
                        areaLabel = "区域"
                        managerLabel = "区域负责人"
                    }
                    UserConfig.singleton?.isShopManager() == true -> {
                        memberTaskTitle = "门店本月会员新增任务"
                        wechatTaskTitle = "门店本月微信新增任务"
                        visitPhoneTitle = "门店本月电话回访任务"
                        weixinRevisitTitle = "门店本月微信回访任务"
                        areaLabel = "门店"
                        managerLabel = "门店负责人"
                    }
                    UserConfig.singleton?.isShopMember() == true -> {
                        areaLabel = "归属门店"
                        managerLabel = "姓名"
                    }
                    else -> {
                        memberTaskTitle = ""
                        wechatTaskTitle = ""
                        visitPhoneTitle = ""
                        weixinRevisitTitle = ""
                    }
                }


                // areaLabel and managerLabel may be empty, which gives a label starting with ": ".
                requireView().findViewById<TextView>(R.id.tv_area).text = "$areaLabel: ${it.data.areaName}"
                requireView().findViewById<TextView>(R.id.tv_area_manager).text = "$managerLabel: ${it.data.userName}"

                // Always four rows, in a fixed order: member, WeChat friend, phone revisit and
                // WeChat revisit. Each pairs a target count and a finish proportion with a
                // finished count from the same response.
                val homeTaskList = ArrayList<HomeTaskEntity>()
                val memberTask = HomeTaskEntity().apply {
                    iconRes = R.mipmap.icon_member_res
                    taskTitle = memberTaskTitle
                    taskCounts = it.data.memberNewTask
                    taskPercentage = it.data.memberNewFinishProportion
                    finishTitle = "会员新增"
                    finishCount = it.data.memberNewFinished
                }
                homeTaskList.add(memberTask)

                val wechatTask = HomeTaskEntity().apply {
                    iconRes = R.mipmap.icon_wechat_res
                    taskTitle = wechatTaskTitle
                    taskCounts = it.data.wxFriendNewTask
                    taskPercentage = it.data.wxFriendNewFinishProportion
                    finishTitle = "微信新增"
                    finishCount = it.data.wxFriendNewFinished
                }
                homeTaskList.add(wechatTask)

                val phoneTask = HomeTaskEntity().apply {
                    iconRes = R.mipmap.icon_phone_res
                    taskTitle = visitPhoneTitle
                    taskCounts = it.data.returnPhoneTask
                    taskPercentage = it.data.returnPhoneFinishProportion
                    finishTitle = "电话回访"
                    finishCount = it.data.returnPhoneFinished
                }
                homeTaskList.add(phoneTask)

                val wechatRevisitTask = HomeTaskEntity().apply {
                    iconRes = R.mipmap.icon_weichat_revisit
                    taskTitle = weixinRevisitTitle
                    taskCounts = it.data.returnWXTask
                    taskPercentage = it.data.returnWXFinishProportion
                    finishTitle = "微信回访"
                    finishCount = it.data.returnWXFinished
                }
                homeTaskList.add(wechatRevisitTask)

                // The mode is set before the data so that rows bound by setNewData already see the
                // current dateType.
                homeAdapter.dateType = dateType
                homeAdapter.setNewData(homeTaskList)
            } else {
                // On failure the list keeps its previous rows and only the server message is
                // shown.
                ToastUtils.showShort(activity, it.msg)
            }
        })
    }

    /**
     * Builds the seven-day strip for offsets -6 to 0 from today. Each day's range runs from that
     * day to the next. For example, offset -1 gives startDate getDate(-1) and endDate getDate(0).
     * Only today, the last item, starts selected.
     */
    private fun setDateData() {
        val dateList: ArrayList<DateBean> = arrayListOf(
            DateBean().apply {
                this.dateWeek = TimeUtils.getDateWeekName(-6)
                this.dateDay = TimeUtils.getDateDay(-6).toString()
                this.startDate = TimeUtils.getDate(-6)
                this.endDate = TimeUtils.getDate(-5)
                this.isSelected = false
            },
            DateBean().apply {
                this.dateWeek = TimeUtils.getDateWeekName(-5)
                this.dateDay = TimeUtils.getDateDay(-5).toString()
                this.startDate = TimeUtils.getDate(-5)
                this.endDate = TimeUtils.getDate(-4)
                this.isSelected = false
            },
            DateBean().apply {
                this.dateWeek = TimeUtils.getDateWeekName(-4)
                this.dateDay = TimeUtils.getDateDay(-4).toString()
                this.startDate = TimeUtils.getDate(-4)
                this.endDate = TimeUtils.getDate(-3)
                this.isSelected = false
            },
            DateBean().apply {
                this.dateWeek = TimeUtils.getDateWeekName(-3)
                this.dateDay = TimeUtils.getDateDay(-3).toString()
                this.startDate = TimeUtils.getDate(-3)
                this.endDate = TimeUtils.getDate(-2)
                this.isSelected = false
            },
            DateBean().apply {
                this.dateWeek = TimeUtils.getDateWeekName(-2)
                this.dateDay = TimeUtils.getDateDay(-2).toString()
                this.startDate = TimeUtils.getDate(-2)
                this.endDate = TimeUtils.getDate(-1)
                this.isSelected = false
            },
            DateBean().apply {
                this.dateWeek = TimeUtils.getDateWeekName(-1)
                this.dateDay = TimeUtils.getDateDay(-1).toString()
                this.startDate = TimeUtils.getDate(-1)
                this.endDate = TimeUtils.getDate(0)
                this.isSelected = false
            },
            DateBean().apply {
                this.dateWeek = TimeUtils.getDateWeekName(0)
                this.dateDay = TimeUtils.getDateDay(0).toString()
                this.startDate = TimeUtils.getDate(0)
                this.endDate = TimeUtils.getDate(1)
                this.isSelected = true
            }
        )

        dateAdapter.setNewData(dateList)
    }

    /**
     * Returns the first selected item. If none is selected, it returns a new DateBean with that
     * class's default dates.
     */
    private fun getDateSelected(): DateBean {
        for (date in dateAdapter.data) {
            if (date.isSelected) {
                return date
            }
        }
        return DateBean()
    }

    /**
     * The base fragment inflates this layout; every findViewById in this class looks up ids within
     * it.
     */
    override fun layoutId(): Int = R.layout.fragment_home
}
