/*
 * Shows a tabbed, date-ranged statistics list for one station. The intent extras supply the
 * station id and its display name. initView builds the status wrapper, the date picker and four
 * tabs; initData fills the date and area labels and starts a refresh; setListener ties tab
 * changes, date picks and pull-to-refresh back to getStatisticsList. That method builds the query
 * from choseType, the picker's request dates and the station id, observes the view model's result,
 * and either fills the adapter or shows the empty layout. choseType is shared by the query, the
 * adapter and the header titles.
 */
package com.privevo.baoyingapp.ui.statistics

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.utils.DateChoseUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.statistics.adapter.StatisticsNewAdapter
import com.privevo.baoyingapp.ui.statistics.entity.StatisticsEntity
import com.privevo.baoyingapp.ui.statistics.viewmodel.StatisticsViewModel
import kotlinx.android.synthetic.main.activity_statistics_detailed.*

class StatisticsDetailedActivity : NewBaseActivity<StatisticsViewModel>(),
    OnStatusChildClickListener {

    // Created in initView and used only through safe calls, so the listener registration in
    // setListener takes effect only if initView has already run.
    private var datePicker: DateChoseUtils? = null
    private var statusLayoutManager: StatusLayoutManager? = null
    private var statisticsAdapter = StatisticsNewAdapter()
    // Decides whether a result replaces the list (at 0) or is appended; the only change to it in
    // the shown code is the increment after an append.
    private var pageNumber = 0
    // Parallel to choseTypeIds: the tab at position i sends choseTypeIds[i] as queryType.
    private var choseTypeNames = arrayListOf("会员新增", "微信新增", "电话回访", "微信回访")
    private var choseTypeIds = arrayListOf("1", "2", "3", "4")
    // Starts as "1", matching the first tab, so the first load queries type "1".
    private var choseType = choseTypeIds[0]
    // Sent as queryUserType as it stands; the shown code never assigns it again.
    private var queryUserType = ""
    private var queryStationId = "" // 区域id
    private var shopName = "" // 选择区域


    override fun initView(savedInstanceState: Bundle?) {
        setTitle("统计")
        showDiv()
        intent?.getStringExtra("shopName")?.let {
            shopName = it
        }
        intent?.getStringExtra("queryStationId")?.let {
            queryStationId = it
        }
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(
            recyclerView, this@StatisticsDetailedActivity, this
        )
        datePicker = DateChoseUtils(this@StatisticsDetailedActivity)
        // Tabs are added before setListener attaches the selection listener, so building them
        // triggers no refresh.
        tablayout.removeAllTabs()
        for (i in choseTypeNames.indices) {
            tablayout.addTab(tablayout.newTab().setText(choseTypeNames[i]))
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = statisticsAdapter
    }

    override fun initData() {
        tvStartTime.text = datePicker?.getDateFormatDisplay(1)
        tvEndTime.text = datePicker?.getDateFormatDisplay(2)
        tvArea.text = shopName
        // autoRefresh fires the refresh listener set in setListener, which makes the first
        // getStatisticsList call.
        smartRefreshLayout.autoRefresh()
    }

    override fun setListener() {
        tvStartTime.setOnClickListener { datePicker?.showDatePickerDialog(1) }
        tvEndTime.setOnClickListener { datePicker?.showDatePickerDialog(2) }
        smartRefreshLayout.setOnRefreshListener {
            getStatisticsList()
        }

        statisticsAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = adapter.data[i] as StatisticsEntity
            when (view.id) {
                // Flipping isExpand and notifying only position i redraws just that row.
                R.id.ll_open, R.id.iv_open_status -> {
                    item.isExpand = !item.isExpand
                    adapter.notifyItemChanged(i)
                }
                R.id.cc_date -> {
                    // Only types "3" and "4" open the member screen; for "1" and "2" a click on
                    // this cell does nothing.
                    if (choseType != "1" && choseType != "2") {
                        LaunchConfig.startReturnVisitMemberActivity(
                            this@StatisticsDetailedActivity,
                            item.stationName,
                            item.salesclerkName,
                            item.salesclerkNameId,
                            item.userWgjWxId
                        )
                    }
                }
            }
        }

        // Whichever end of the range was picked, the list reloads with the new dates.
        datePicker?.setOnDatePickerDialogListener(object : DateChoseUtils.OnDatePickerDialogListener {
            override fun onDatePickerClick(type: Int) {
                if (type == 1) {
                    tvStartTime.text = datePicker?.getDateFormatDisplay(1)
                    // Both branches set the same two fields.
                    tvEndTime.text = datePicker?.getDateFormatDisplay(2)
                } else {
                    tvStartTime.text = datePicker?.getDateFormatDisplay(1)
                    tvEndTime.text = datePicker?.getDateFormatDisplay(2)
                }
                smartRefreshLayout.autoRefresh()
            }
        })

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab positions index choseTypeIds directly, so choseTypeNames and choseTypeIds
                // must stay the same length and order; for example, tab 2 maps to "3".
                choseType = choseTypeIds[tab!!.position]
                // The adapter keeps its own copy of choseType, which is set here and set again
                // when the response arrives.
                statisticsAdapter.choseType = choseType
                smartRefreshLayout.autoRefresh()
            }
        })
    }

    private fun getStatisticsList() {
        // Kotlin's toString on a null receiver gives "null", so a missing account id or request
        // date is sent as the text "null" rather than failing.
        val map = mapOf(
            "userId" to UserConfig.singleton?.accountBean?.id.toString(),
            "queryType" to choseType,
            "querySubclass" to "5",
            "queryUserType" to queryUserType,
            "queryStationId" to queryStationId,
            "beginTime" to datePicker?.getDateFormatRequest(1).toString(),
            "endTime" to datePicker?.getDateFormatRequest(2).toString()
        )
        viewModel.getStatisticsList(map).observe(this, Observer {
            // Runs before the success check, so the refresh indicator stops on both success and
            // failure.
            smartRefreshLayout.finishRefresh()
            if (it.isSuccess) {
                statisticsAdapter.choseType = choseType
                // setTitleStatus reads querySubclass, so these adapter fields must be set before
                // it is called.
                statisticsAdapter.querySubclass = "4"
                statisticsAdapter.queryUserType = "8"
                setTitleStatus()
                val listData = it.data.listData
                // On the first page, an empty listData shows the empty layout and returns before
                // showSuccessLayout; a non-empty list replaces the adapter's data.
                if (pageNumber == 0) {
                    if (listData.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        return@Observer
                    }
                    statisticsAdapter.setNewData(listData)
                } else {
                    // Once pageNumber passes the reported total, loading stops with the
                    // no-more-data footer and nothing is appended.
                    if (pageNumber > it.total.toInt()) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@Observer
                    }
                    statisticsAdapter.addData(listData)
                    smartRefreshLayout.finishLoadMore(true)
                    pageNumber++
                }
                statusLayoutManager?.showSuccessLayout()
            } else {
                // On failure the existing rows and status layout stay as they were; only a toast
                // shows the message.
                ToastUtils.showShort(this, it.msg)
            }
        })
    }

    private fun setTitleStatus() {
        // The fifth header column is shown only for type "1"; GONE removes it from the layout for
        // the other types.
        if (choseType == "1") {
            tv_title_5.text = "有效达成"
            tv_title_5.visibility = View.VISIBLE
        } else {
            tv_title_5.visibility = View.GONE
        }
        // With querySubclass "4", which getStatisticsList sets just before calling here, the
        // second header gets the first text; any other value gives the second.
        if (statisticsAdapter.querySubclass == "4") {
            tv_title_2.text = "姓名"
        } else {
            tv_title_2.text = "区域"
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_statistics_detailed
    }

    // All three status-layout child clicks are accepted and ignored, so any buttons in those
    // layouts do nothing here.
    override fun onCustomerChildClick(view: View?) {
    }

    override fun onErrorChildClick(view: View?) {
    }

    override fun onEmptyChildClick(view: View?) {
    }
}
