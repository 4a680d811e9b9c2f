/*
 * Shows statistics for one staff member: a pie chart for the selected tab and date range, plus a
 * paged list of members filtered by whether they have had a return visit. Intent extras supply the
 * area, manager, staff id and a WeChat id. The view model exchanges the WeChat id for an apollo
 * id, which every chart request sends. Tab selection, date changes and onResume all run
 * wechatGetApolloId, whose success callback picks the chart loader from tabPosition. Date changes,
 * onResume and the radio filter also call autoRefresh, which reaches getStaffReturnVisitList
 * through the refresh listener. pageNumber is shared by refresh and load-more: a refresh resets it
 * to 1, and each page that adds data advances it.
 */
package com.privevo.baoyingapp.ui.returnvisit

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.utils.DateChoseUtils
import com.privevo.baoyingapp.app.utils.PieChartUtil
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.returnvisit.adapter.ProportionAdapter
import com.privevo.baoyingapp.ui.returnvisit.adapter.ReturnVisitMemberAdapter
import com.privevo.baoyingapp.ui.returnvisit.entity.ApolloIdRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.StatisticsRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.viewmodel.ReturnVisitMemberViewModel
import kotlinx.android.synthetic.main.activity_return_visit_member.*

//员工统计详情页面
class MemberStatisticsActivity :
    NewBaseActivity<ReturnVisitMemberViewModel>(), OnStatusChildClickListener {
    // The synthetic views used below (recyclerView, tablayout, pie_chart, smartRefreshLayout and
    // others) come from this layout.
    override fun layoutId(): Int {
        return R.layout.activity_return_visit_member
    }

    //初始化加载动画
    private var statusLayoutManager: StatusLayoutManager? = null
    // Keeps the start and end dates; this class passes 1 for the start date and 2 for the end date
    // to every getDateFormat call and to showDatePickerDialog.
    private var datePicker: DateChoseUtils? = null
    private var returnVisitMemberAdapter = ReturnVisitMemberAdapter()
    private var proportionAdapter = ProportionAdapter()

    // The next page to request; onRefresh sets it back to 1, and a successful response that adds
    // rows increments it.
    private var pageNumber = 1
    private var state = "0"
    private var areaName = ""
    private var areaManager = ""
    private var staffId = ""
    private var userWgjWxId = ""
    // Stays empty until getApolloId succeeds; getCallStatistics returns without a request while it
    // is empty.
    private var apolloId = ""

    // Is -1 until a tab is selected, and -1 falls into the else branch of wechatGetApolloId, so
    // the first load shows call statistics.
    private var tabPosition: Int = -1

    // The order of this list fixes the tab positions that wechatGetApolloId maps to chart loaders.
    private var tabNames: ArrayList<String> = arrayListOf("电话回访统计", "微信回访统计", "电话呼入/呼出")
    private var tabIds: ArrayList<String> = arrayListOf("1", "2", "3")

    // All three charts use these colours in order; the two-slice call in/out chart uses only the
    // first two.
    private val colorList = intArrayOf(
        Color.parseColor("#5381EF"),
        Color.parseColor("#52CED5"),
        Color.parseColor("#FF406D")
    )
    // Sent as isMonthAcc in the list request; "2" is the default and matches the no-return-visit
    // radio button, and "1" matches the returned one.
    private var returnVisitType: String = "2"


    override fun initData() {

    }

    // A missing extra becomes an empty string; an empty userWgjWxId stops wechatGetApolloId early,
    // so the chart never loads.
    override fun initView(savedInstanceState: Bundle?) {
        setTitle("会员统计")
        areaName = intent.getStringExtra("areaName") ?: ""
        areaManager = intent.getStringExtra("areaManager") ?: ""
        staffId = intent.getStringExtra("staffId") ?: ""
        userWgjWxId = intent.getStringExtra("userWgjWxId") ?: ""

        //初始化动画管理器
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerView, this, this)
        // Must exist before setListener registers the date listener through datePicker?.
        datePicker = DateChoseUtils(this)

        // Clearing any tabs from the layout leaves exactly the three tabs below, so positions 0 to
        // 2 line up with tabNames.
        tablayout.removeAllTabs()

        for (i in tabNames.indices) {
            tablayout.addTab(tablayout.newTab().setText(tabNames[i]))
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = returnVisitMemberAdapter
        // Three columns for the proportion items.
        rv_chart.layoutManager = GridLayoutManager(this, 3)
        rv_chart.adapter = proportionAdapter

        qmui_ll?.setRadiusAndShadow(20, 3, 0.5f)
        tv_area_name.text = areaName
        tv_manager_name.text = areaManager
        // Shows the picker's default range before the user picks any date.
        tv_start_time.text = datePicker?.getDateFormatDisplay(1)
        tv_end_time.text = datePicker?.getDateFormatDisplay(2)
        pie_chart.setNoDataText("暂无数据")

    }

    override fun setListener() {
        super.setListener()
        rl_start_time.setOnClickListener {
            datePicker?.showDatePickerDialog(1)

        }
        rl_end_time.setOnClickListener {
            datePicker?.showDatePickerDialog(2)

        }
        pie_chart.setOnClickListener {
        }

        smartRefreshLayout.setOnRefreshLoadMoreListener(
            object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Resetting the page makes the response take the page-1 branch, so the list is
                    // replaced rather than appended to.
                    pageNumber = 1
                    getStaffReturnVisitList()

                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // Requests the current pageNumber, which the previous successful page has
                    // already advanced.
                    getStaffReturnVisitList()
                }

            })

        // Opens the call record page for the tapped member's mobile number, passing "2".
        returnVisitMemberAdapter.setOnItemClickListener { adapter, _, position ->
            //打开会员拨打记录页面
            LaunchConfig.startReturnVisitRecordActivity(
                this,
                returnVisitMemberAdapter.data[position].memberMobile,
                "2"
            )

        }

        datePicker?.setOnDatePickerDialogListener(object : DateChoseUtils.OnDatePickerDialogListener {
            override fun onDatePickerClick(type: Int) {
                // Both labels are redrawn whichever date changed.
                if (type == 1) {
                    tv_start_time.text = datePicker?.getDateFormatDisplay(1)
                    tv_end_time.text = datePicker?.getDateFormatDisplay(2)
                } else {
                    tv_start_time.text = datePicker?.getDateFormatDisplay(1)
                    tv_end_time.text = datePicker?.getDateFormatDisplay(2)

                }
                //刷新页面数据

                dataRefresh()
            }
        })
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Each tab switch asks for the apollo id again before it loads that tab's chart.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabPosition = tab.position
                wechatGetApolloId()
            }

        })

        // autoRefresh calls onRefresh, so the list restarts from page 1 under the new filter.
        radio_group_return_visit.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_button_no_return_visit -> {//未回访会员
                    returnVisitType = "2"
                    smartRefreshLayout.autoRefresh()
                }
                R.id.radio_button_return_visit -> {//已回访会员
                    returnVisitType = "1"
                    smartRefreshLayout.autoRefresh()
                }


            }
        }
    }

    override fun onErrorChildClick(view: View?) {
    }

    override fun onEmptyChildClick(view: View?) {
    }

    override fun onCustomerChildClick(view: View?) {
    }

    // Runs on first display as well as on each return, so both the chart and the list reload every
    // time.
    override fun onResume() {
        super.onResume()
        dataRefresh()
    }

    // The chart path and the list path run independently; only the chart waits on the apollo id.
    private fun dataRefresh() {
        wechatGetApolloId()
        smartRefreshLayout.autoRefresh()

    }

    /**
     * 获取用户的阿波罗id
     * */
    private fun wechatGetApolloId() {
        // Without a WeChat id no apollo id can be fetched, and so no chart is drawn.
        if (userWgjWxId.isEmpty()) {
            return
        }
        viewModel.getApolloId(ApolloIdRequestEntity(userWgjWxId)).observe(
            this@MemberStatisticsActivity
        ) {
            // On failure apolloId keeps its earlier value and no chart loader runs.
            if (it.isSuccess1) {
                apolloId = it.data.apolloId
                // Tab positions 0, 1 and 2 follow the order of tabNames, which initView adds
                // after removeAllTabs. Reordering that list changes which statistics each tab
                // loads.
                when (tabPosition) {
                    0 -> {
                        getCallStatistics()
                    }
                    1 -> {
                        getWehcatStatistics()
                    }
                    2 -> {
                        getCallInoutStatistics()
                    }
                    else -> {
                        getCallStatistics()
                    }
                }


            } else {
                ToastUtils.showShort(this, it.msg)
            }
        }
    }

    /**
     * 获取员工的电话统计数据
     * */
    private fun getCallStatistics() {
        if (apolloId.isEmpty()) {
            return
        }
        viewModel.getCallStatistics(
            StatisticsRequestEntity(
                apolloId,
                datePicker?.getDateFormatRequest(1) + "",
                datePicker?.getDateFormatRequest(2) + ""
            )
        ).observe(this) {
            if (it.isSuccess1) {
                // When the response has none of the three values, the chart is cleared and shows
                // its no-data text instead of an empty pie.
                if (it.data.`1` == null && it.data.`2` == null && it.data.`3` == null) {
                    pie_chart.clear()
                    pie_chart.setNoDataText("暂无数据")
                    return@observe
                }

                val labelList: MutableList<String> = ArrayList()
                val percentList: MutableList<Float> = ArrayList()

                // Labels and values are added in the same order, so slice i pairs label i with
                // value i and colour i; for example, values 2, 5 and 3 become slices 2f, 5f and 3f
                // in the first, second and third colours.
                labelList.add("未接通")
                labelList.add("五分钟内")
                labelList.add("十分钟内")
                percentList.add(it.data.`1`.toFloat())
                percentList.add(it.data.`2`.toFloat())
                percentList.add(it.data.`3`.toFloat())
                PieChartUtil.getPieChart().setPieChart(
                    pie_chart,
                    labelList,
                    percentList,
                    "",
                    true,
                    colorList
                )
            } else {
                ToastUtils.showShort(this, it.msg)
            }
        }
    }

    /**
     * 获取员工的微信统计数据
     * */
    private fun getWehcatStatistics() {
        // This runs only from a successful getApolloId callback, so apolloId has just been
        // assigned.
        if (userWgjWxId.isEmpty()) {
            return
        }

        viewModel.getWechatStatistics(
            StatisticsRequestEntity(
                apolloId,
                datePicker?.getDateFormatRequest(1) + "",
                datePicker?.getDateFormatRequest(2) + ""
            )
        ).observe(this) {
            if (it.isSuccess1) {
                if (it.data.`1` == null && it.data.`2` == null && it.data.`3` == null) {
                    pie_chart.clear()
                    pie_chart.setNoDataText("暂无数据")
                    return@observe
                }

                val labelList: MutableList<String> = ArrayList()
                val percentList: MutableList<Float> = ArrayList()

                // Same three-slice layout as the call chart, but with WeChat reply buckets.
                labelList.add("未回复")
                labelList.add("回复小于5次")
                labelList.add("回复小于10次")
                percentList.add(it.data.`1`.toFloat())
                percentList.add(it.data.`2`.toFloat())
                percentList.add(it.data.`3`.toFloat())
                PieChartUtil.getPieChart().setPieChart(
                    pie_chart,
                    labelList,
                    percentList,
                    "",
                    true,
                    colorList
                )
            } else {
                ToastUtils.showShort(this, it.msg)
            }
        }
    }

    /**
     *  获取员工的电话呼入统计数据
     * */
    private fun getCallInoutStatistics() {
        if (userWgjWxId.isEmpty()) {
            return
        }

        viewModel.getToInStatistics(
            StatisticsRequestEntity(
                apolloId,
                datePicker?.getDateFormatRequest(1) + "",
                datePicker?.getDateFormatRequest(2) + ""
            )
        ).observe(this) {
            if (it.isSuccess1) {
                // The check covers three keys, but only keys 1 and 2 become slices below.
                if (it.data.`1` == null && it.data.`2` == null && it.data.`3` == null) {
                    pie_chart.clear()
                    pie_chart.setNoDataText("暂无数据")
                    return@observe
                }

                val labelList: MutableList<String> = ArrayList()
                val percentList: MutableList<Float> = ArrayList()

                labelList.add("呼入")
                labelList.add("呼出")
                percentList.add(it.data.`1`.toFloat())
                percentList.add(it.data.`2`.toFloat())
                PieChartUtil.getPieChart().setPieChart(
                    pie_chart,
                    labelList,
                    percentList,
                    "",
                    true,
                    colorList
                )
            } else {
                ToastUtils.showShort(this, it.msg)
            }
        }
    }


    /**
     * 查询员工回访会员列表
     */
    fun getStaffReturnVisitList() {
        // Requests ten rows per page for the current staff member, date range and return-visit
        // filter.
        viewModel.getStaffReturnVisitList(
            mapOf(
                "userId" to (UserConfig.singleton?.userId() + ""),
                "staffId" to staffId,
                "startTime" to (datePicker?.getDateFormatRequest(1) + ""),
                "endTime" to (datePicker?.getDateFormatRequest(2) + ""),
                "pageSize" to "10",
                "pageNo" to "${pageNumber}",
                "isMonthAcc" to "$returnVisitType"
            )
        ).observe(this) {
            if (it.isSuccess) {
                val dataList = it.data.accessMemberList
                // On a first page, an empty list shows the empty layout and ends the refresh with
                // no more data. Otherwise the rows replace the adapter data and the page number
                // advances.
                if (pageNumber == 1) {
                    if (dataList.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()

                        smartRefreshLayout.finishRefreshWithNoMoreData()
                        return@observe
                    }
                    smartRefreshLayout.finishRefresh()
                    ++pageNumber
                    returnVisitMemberAdapter.setNewData(dataList)

                } else {
                    // The request for this page has already been sent. With pageTotal 3, pages 2
                    // and 3 are added (pageNumber ends at 4); the next load requests page 4, 4 >
                    // 3, and loading stops.
                    if (pageNumber > it.data.pageTotal) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@observe
                    }
                    returnVisitMemberAdapter.addData(dataList)
                    smartRefreshLayout.finishLoadMore(true)
                    ++pageNumber
                }
                // Reached only after rows were added, so the list replaces any earlier empty
                // layout.
                statusLayoutManager?.showSuccessLayout()


            } else {
                // A failure empties the list and ends both refresh and load-more, so the indicator
                // stops whichever action started the request.
                it.msg?.let { msg -> ToastUtils.showShort(this, msg) }
                returnVisitMemberAdapter.data.clear()
                returnVisitMemberAdapter.notifyDataSetChanged()
                statusLayoutManager?.showEmptyLayout()
                smartRefreshLayout.finishRefreshWithNoMoreData()
                smartRefreshLayout.finishLoadMore()
            }
        }
    }
}
