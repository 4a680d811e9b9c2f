/*
 * Shows a statistics list filtered by data category, organisation level, staff post and a
 * start/end date range, with data loaded through StatisticsViewModel. lazyLoadData sets up four
 * RecyclerViews, builds the filter chips from the logged-in user's role in UserConfig, then calls
 * autoRefresh. Every later filter or date change also calls autoRefresh, and the refresh listener
 * runs getStatisticsList with the current choseType, querySubclass and queryUserType. The response
 * fills the list adapter, the status layout and the column titles. Tapping a row's date cell opens
 * a detail or member screen, switches the main navigation bar to the return-visit tab, or toggles
 * the row's expansion, depending on the filter combination.
 */
package com.privevo.baoyingapp.ui.statistics.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.next.easynavigation.view.EasyNavigationBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseFragment
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.utils.DateChoseUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.MainActivity
import com.privevo.baoyingapp.ui.returnvisit.adapter.TypeAdapter
import com.privevo.baoyingapp.ui.returnvisit.entity.TypeBean
import com.privevo.baoyingapp.ui.statistics.adapter.StatisticsNewAdapter
import com.privevo.baoyingapp.ui.statistics.entity.StatisticData
import com.privevo.baoyingapp.ui.statistics.entity.StatisticsEntity
import com.privevo.baoyingapp.ui.statistics.viewmodel.StatisticsViewModel
import org.greenrobot.eventbus.EventBus

class StatisticFragment : NewBaseFragment<StatisticsViewModel>(), OnStatusChildClickListener {
    override fun layoutId() = R.layout.fragment_statistics

    companion object {
        /**
         * Returns a new fragment on each call with no arguments, so all filter state starts from
         * the field defaults below.
         */
        fun getInstance(): StatisticFragment {
            return StatisticFragment()
        }
    }

    private var datePicker: DateChoseUtils? = null
    /**
     * Decides whether getStatisticsList replaces the list (0) or appends to it; the append branch
     * is the only place it is incremented.
     */
    private var pageNumber = 0 // 当前页
    private var statusLayoutManager: StatusLayoutManager? = null //状态布局

    /**
     * The three chip adapters and the result adapter live as long as the fragment and are reused;
     * the setters below swap their contents with setNewData instead of creating new adapters.
     */
    private var typeAdapter = TypeAdapter()
    private var areaTypeAdapter = TypeAdapter()
    private var positionTypeAdapter = TypeAdapter()
    private var statisticsAdapter = StatisticsNewAdapter()

    private val typeList = arrayListOf<TypeBean>()
    private val areaTypeList = arrayListOf<TypeBean>()
    private val positionTypeList = arrayListOf<TypeBean>()

    /**
     * These three values are the request filters; setTypeData, setAreaTypeData,
     * setPositionTypeData and the chip clicks overwrite them, and a successful response copies
     * them into statisticsAdapter.
     */
    private var choseType = "1" // 查询的数据类别
    private var querySubclass = "1" // 查询的组织架构
    private var queryUserType = "" // 查询的人员岗位

    /**
     * Stays true until the first response arrives, whether it succeeds or fails, so onResume skips
     * its reload while the initial autoRefresh is still pending.
     */
    private var isFirstLoad = true

    override fun lazyLoadData() {
        super.lazyLoadData()
        // The picker must exist before setClickListener runs, because its listener is registered
        // through a safe call and would be skipped silently if the picker were null.
        datePicker = DateChoseUtils(activity)

        //加载页面状态布局
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(
                requireView().findViewById<RecyclerView>(R.id.recyclerView),
                activity!!,
                this
            )
        // The three filter grids use four columns, which matches the longest chip list built below
        // (four entries).
        requireView().findViewById<RecyclerView>(R.id.rv_type).layoutManager =
            GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rv_type).adapter = typeAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_area_type).layoutManager =
            GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rv_area_type).adapter = areaTypeAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_position_type).layoutManager =
            GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rv_position_type).adapter = positionTypeAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = statisticsAdapter

        // The filter data is built before autoRefresh so the first request already carries the
        // role-based defaults for choseType and querySubclass. setPositionTypeData is not called
        // here, so queryUserType starts empty unless setAreaTypeData sets it for a shop member.
        setTypeData()
        setAreaTypeData()

        //设置起止时间
        requireView().findViewById<TextView>(R.id.tv_start_time).text = datePicker?.getDateFormatDisplay(1)
        requireView().findViewById<TextView>(R.id.tv_end_time).text = datePicker?.getDateFormatDisplay(2)

        setClickListener()
        // autoRefresh fires the refresh listener registered in setClickListener, and that listener
        // issues the first request.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    private fun setClickListener() {
        // The left title-bar button only posts an openDrawer event on the default EventBus; it
        // does not touch any drawer directly.
        requireView().findViewById<LinearLayout>(R.id.ll_title_bar_left).setOnClickListener {
            EventBus.getDefault().post(LocalEvent<Any>("openDrawer"))
        }

        //开始时间
        requireView().findViewById<RelativeLayout>(R.id.rl_start_time).setOnClickListener {
            datePicker?.showDatePickerDialog(1)
        }

        //结束时间
        requireView().findViewById<RelativeLayout>(R.id.rl_end_time).setOnClickListener {
            datePicker?.showDatePickerDialog(2)
        }

        //日期选择
        datePicker?.setOnDatePickerDialogListener(object : DateChoseUtils.OnDatePickerDialogListener {
            // Whichever end of the range was picked, both labels are rewritten from the picker and
            // the list reloads with the new range.
            override fun onDatePickerClick(type: Int) {
                if (type == 1) {
                    requireView().findViewById<TextView>(R.id.tv_start_time).text = datePicker?.getDateFormatDisplay(1)
                    requireView().findViewById<TextView>(R.id.tv_end_time).text = datePicker?.getDateFormatDisplay(2)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_start_time).text = datePicker?.getDateFormatDisplay(1)
                    requireView().findViewById<TextView>(R.id.tv_end_time).text = datePicker?.getDateFormatDisplay(2)
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
            }
        })

        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            getStatisticsList()
        }

        // Selection is single-choice: every chip whose id equals the tapped one is marked and the
        // rest are cleared. The category is then stored and the post chips rebuilt, because the
        // post list differs between new-member categories (1, 2) and return-visit categories (3,
        // 4).
        typeAdapter.setOnItemClickListener { _, _, position ->
            typeAdapter.data.forEach {
                it.isSelected = typeAdapter.data[position].id == it.id
            }
            typeAdapter.notifyDataSetChanged()

            choseType = typeAdapter.data[position].id
            setPositionTypeData()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }

        // Changing the organisation level rebuilds the post chips, which only show for level 4.
        // For example, a city manager tapping level 4 while in category 3 sees posts 5, 6 and 8,
        // and queryUserType is reset to 5.
        areaTypeAdapter.setOnItemClickListener { _, _, position ->
            areaTypeAdapter.data.forEach {
                it.isSelected = areaTypeAdapter.data[position].id == it.id
            }
            areaTypeAdapter.notifyDataSetChanged()

            querySubclass = areaTypeAdapter.data[position].id
            setPositionTypeData()
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }

        // Post chips change only queryUserType; no other chip list depends on it, so nothing else
        // is rebuilt.
        positionTypeAdapter.setOnItemClickListener { _, _, position ->
            positionTypeAdapter.data.forEach {
                it.isSelected = positionTypeAdapter.data[position].id == it.id
            }
            positionTypeAdapter.notifyDataSetChanged()

            queryUserType = positionTypeAdapter.data[position].id
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }

        // Every item is cast to StatisticsEntity, so the adapter must hold only that type.
        statisticsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as StatisticsEntity
            when (view.id) {
                R.id.iv_open_status -> {
                    bean.isExpand = !bean.isExpand
                    adapter.notifyItemChanged(position)
                }

                R.id.cc_date -> {
                    // The checks below run in order and the first match returns. If none match,
                    // the date cell toggles expansion just as the arrow icon does.
                    if (bean.taskQty.isNullOrEmpty()) return@setOnItemChildClickListener //没有任务量时不可点击

                    // 查询门店 并且为新增时，直接跳转到统计明细
                    if (querySubclass == "3" && (choseType == "1" || choseType == "2") &&
                        !(UserConfig.singleton?.isShopManager() ?: false)) { // 店长不跳转
                        // Reached only at store level with category 1 or 2 when the user is not a
                        // shop manager; a null UserConfig singleton counts as not a manager here.
                        LaunchConfig.startStatisticsDetailedActivity(requireActivity(), bean.stationName, bean.stationId)
                        return@setOnItemChildClickListener
                    }

                    // 查询个人 并且为回访时，跳转到回访成员页
                    if (querySubclass == "4" && (choseType == "3" || choseType == "4")) {
                        var queryName = ""
                        var queryNameManager = ""
                        var queryNameManagerID = ""
                        // The name and manager fields follow the chosen post. For example, post 5
                        // gives a combined region/area label with the area manager. Any other post
                        // value, including the empty default, leaves all three strings empty.
                        when (queryUserType) {
                            "4" -> {
                                queryName = bean.regionName
                                queryNameManager = bean.regionManager
                                queryNameManagerID = bean.regionManagerId
                            }
                            "5" -> {
                                queryName = "${bean.regionName}/${bean.areaName}"
                                queryNameManager = bean.areaManager
                                queryNameManagerID = bean.areaManagerId
                            }
                            "6" -> {
                                queryName = bean.stationName
                                queryNameManager = bean.stationManager
                                queryNameManagerID = bean.stationManagerId
                            }
                            "8" -> {
                                queryName = bean.stationName
                                queryNameManager = bean.salesclerkName
                                queryNameManagerID = bean.salesclerkNameId
                            }
                        }

                        LaunchConfig.startReturnVisitMemberActivity(
                            activity!!,
                            queryName,
                            queryNameManager,
                            queryNameManagerID,
                            bean.userWgjWxId
                        )

                        return@setOnItemChildClickListener
                    }

                    // 查询回访数据 跳转到回访tab
                    if (querySubclass != "4" && (choseType == "3" || choseType == "4")) {
                        var queryName = ""
                        // Levels 1 to 3 select the region, area or store name; level 4 never
                        // reaches this branch because the check above excludes it.
                        when (querySubclass) {
                            "1" -> { //大区
                                queryName = bean.regionName
                            }
                            "2" -> { //小区
                                queryName = bean.areaName
                            }
                            "3" -> { //门店
                                queryName = bean.stationName
                            }
                        }

                        // The return-visit tab is index 3 on a four-tab bar and index 4 when the
                        // bar has five tabs. The cast requires the host activity to be
                        // MainActivity, otherwise it throws.
                        var pageIndex = 3
                        if ((activity as MainActivity).findViewById<EasyNavigationBar>(R.id.navigationBar).adapter.count == 5) {
                            pageIndex = 4
                        }
                        (activity as MainActivity).findViewById<EasyNavigationBar>(R.id.navigationBar).selectTab(pageIndex, true)
                        // The tab switch happens before the event is posted; the event carries the
                        // chosen name and the row's officeId.
                        mEventBus.post(LocalEvent("gotoReturn", queryName, bean.officeId))

                        return@setOnItemChildClickListener
                    }

                    bean.isExpand = !bean.isExpand
                    adapter.notifyItemChanged(position)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume after the first response, initDate is called on the picker, both labels
        // are redrawn from it and the list reloads.
        if (!isFirstLoad) {
            datePicker?.initDate()

            //设置起止时间
            requireView().findViewById<TextView>(R.id.tv_start_time).text = datePicker?.getDateFormatDisplay(1)
            requireView().findViewById<TextView>(R.id.tv_end_time).text = datePicker?.getDateFormatDisplay(2)
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    /**
     * Always restores category 1; choseType is set to the id of the chip flagged true.
     */
    private fun setTypeData() {
        typeList.clear()
        typeList.add(TypeBean("1", "会员新增", true))
        typeList.add(TypeBean("2", "微信新增", false))
        typeList.add(TypeBean("3", "电话回访", false))
        typeList.add(TypeBean("4", "微信回访", false))
        typeAdapter.setNewData(typeList)

        choseType = "1"
    }

    /**
     * The levels offered narrow with the role: company and area managers get 1 to 4, city managers
     * 2 to 4, and shop managers 3 to 4, each defaulting to the first. Shop members get no chips,
     * both filter rows are hidden and the query is fixed to level 4 and post 8. A user who matches
     * no role gets an empty list, and querySubclass keeps its previous value.
     */
    private fun setAreaTypeData() {
        areaTypeList.clear()
        if (UserConfig.singleton?.isCompanyBigManager() == true) {
            areaTypeList.add(TypeBean("1", "大区", true))
            areaTypeList.add(TypeBean("2", "小区", false))
            areaTypeList.add(TypeBean("3", "门店", false))
            areaTypeList.add(TypeBean("4", "个人", false))

            querySubclass = "1"
        } else if (UserConfig.singleton?.isAreaManager() == true) {
            areaTypeList.add(TypeBean("1", "大区", true))
            areaTypeList.add(TypeBean("2", "小区", false))
            areaTypeList.add(TypeBean("3", "门店", false))
            areaTypeList.add(TypeBean("4", "个人", false))

            querySubclass = "1"
        } else if (UserConfig.singleton?.isCityManager() == true) {
            areaTypeList.add(TypeBean("2", "小区", true))
            areaTypeList.add(TypeBean("3", "门店", false))
            areaTypeList.add(TypeBean("4", "个人", false))

            querySubclass = "2"
        } else if (UserConfig.singleton?.isShopManager() == true) {
            areaTypeList.add(TypeBean("3", "门店", true))
            areaTypeList.add(TypeBean("4", "个人", false))

            querySubclass = "3"
        } else if (UserConfig.singleton?.isShopMember() == true) {
            requireView().findViewById<LinearLayout>(R.id.ll_area_type).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_position_type).visibility = View.GONE
            querySubclass = "4"
            queryUserType = "8"
        }
        areaTypeAdapter.setNewData(areaTypeList)
    }

    private fun setPositionTypeData() {
        // When the row is hidden, queryUserType keeps its last value and is still sent with the
        // next request. For example, after choosing post 6 and switching back to level 1, the
        // query still sends 6.
        if (querySubclass != "4" || UserConfig.singleton?.isShopMember() == true) { //仅查询个人且非店员时显示岗位筛选
            requireView().findViewById<LinearLayout>(R.id.ll_position_type).visibility = View.GONE
            return
        }

        positionTypeList.clear()
        // Return-visit categories (3, 4) add manager posts above store level, while new-member
        // categories offer only store manager and clerk. Company and area managers get identical
        // lists.
        if (UserConfig.singleton?.isCompanyBigManager() == true) {
            if (choseType == "3" || choseType == "4") {
                positionTypeList.add(TypeBean("4", "大区经理", true))
                positionTypeList.add(TypeBean("5", "小区经理", false))
                positionTypeList.add(TypeBean("6", "店长", false))
                positionTypeList.add(TypeBean("8", "店员", false))

                queryUserType = "4"
            } else {
                positionTypeList.add(TypeBean("6", "店长", true))
                positionTypeList.add(TypeBean("8", "店员", false))

                queryUserType = "6"
            }
        } else if (UserConfig.singleton?.isAreaManager() == true) {
            if (choseType == "3" || choseType == "4") {
                positionTypeList.add(TypeBean("4", "大区经理", true))
                positionTypeList.add(TypeBean("5", "小区经理", false))
                positionTypeList.add(TypeBean("6", "店长", false))
                positionTypeList.add(TypeBean("8", "店员", false))

                queryUserType = "4"
            } else {
                positionTypeList.add(TypeBean("6", "店长", true))
                positionTypeList.add(TypeBean("8", "店员", false))

                queryUserType = "6"
            }
        } else if (UserConfig.singleton?.isCityManager() == true) {
            if (choseType == "3" || choseType == "4") {
                positionTypeList.add(TypeBean("5", "城市经理", true))
                positionTypeList.add(TypeBean("6", "店长", false))
                positionTypeList.add(TypeBean("8", "店员", false))

                queryUserType = "5"
            } else {
                positionTypeList.add(TypeBean("6", "店长", true))
                positionTypeList.add(TypeBean("8", "店员", false))

                queryUserType = "6"
            }
        } else if (UserConfig.singleton?.isShopManager() == true) {
            positionTypeList.add(TypeBean("6", "店长", true))
            positionTypeList.add(TypeBean("8", "店员", false))

            queryUserType = "6"
        }
        positionTypeAdapter.setNewData(positionTypeList)
        requireView().findViewById<LinearLayout>(R.id.ll_position_type).visibility = View.VISIBLE
    }

    /*
    * 获取统计数据列表
    * userId:id
    * queryType: 查询类别(1:会员新增,2:微信新增,3:电话回访,4:微信回访),
    * querySubclass: 查询组织架构(1:大区,2:小区,3:门店,4:个人),
    * queryUserType: 查询用户类型(4:大区经理,5:城市经理/小区经理,6:店长,8:店员),
    * beginTime: 开始时间
    * endTime: 结束时间
    * */
    private fun getStatisticsList() {
        // String templates turn a null picker result into the text "null" rather than an empty
        // value; the same holds for userId below.
        val bTime = "${datePicker?.getDateFormatRequest(1)}"
        val eTime = "${datePicker?.getDateFormatRequest(2)}"

        // Each call observes a new LiveData with the fragment as owner, so results are delivered
        // only while the fragment is at least started.
        viewModel.getStatisticsList(
            mapOf(
                "userId" to "${UserConfig.singleton?.accountBean?.id}",
                "queryType" to choseType,
                "querySubclass" to querySubclass,
                "queryUserType" to queryUserType,
                "beginTime" to bTime,
                "endTime" to eTime
            )
        ).observe(this@StatisticFragment, Observer<BaseResult<StatisticData>> { result ->
            isFirstLoad = false
            // The refresh spinner is stopped before success is checked, so a failed request does
            // not leave it spinning.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()

            if (result.isSuccess) {

                // The adapter receives the filters that produced this data, together with the
                // column titles set next.
                statisticsAdapter.choseType = choseType
                statisticsAdapter.querySubclass = querySubclass
                statisticsAdapter.queryUserType = queryUserType

                setTitleStatus()

                val data = result.data.listData

                // On the first page, an empty result shows the empty layout and returns before
                // showSuccessLayout; otherwise the list is replaced.
                if (pageNumber == 0) {
                    when {
                        data.isEmpty() -> {
                            statusLayoutManager?.showEmptyLayout()
                            return@Observer
                        }
                        else -> {
                            statisticsAdapter.setNewData(data)
                        }
                    }
                } else {
                    // In the append branch, a page number beyond total ends loading with no more
                    // data. For example, pageNumber 3 against a total of 2 stops, while pageNumber
                    // 2 appends the data and advances to 3.
                    if (pageNumber > result.total.toInt()) { //超出总页数时，显示没有更多数据
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMoreWithNoMoreData()
                        return@Observer
                    } else {
                        statisticsAdapter.addData(data)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(true)
                        pageNumber++
                    }
                }

                statusLayoutManager?.showSuccessLayout()
            } else {
                // On failure the message is shown as a toast, and the list and status layout keep
                // their previous state.
                ToastUtils.showShort(activity, result.msg)
            }
        })
    }

    /**
     * The fifth column title shows only for category 1. The second column is labelled as a name
     * for level 4 and as a region otherwise.
     */
    private fun setTitleStatus() {
        if (choseType == "1") {
            requireView().findViewById<TextView>(R.id.tv_title_5).text = "有效达成"
            requireView().findViewById<TextView>(R.id.tv_title_5).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_title_5).visibility = View.GONE
        }

        if (querySubclass == "4") {
            requireView().findViewById<TextView>(R.id.tv_title_2).text = "姓名"
        } else {
            requireView().findViewById<TextView>(R.id.tv_title_2).text = "区域"
        }
    }

    /**
     * The status layout's error, empty and custom child clicks are accepted but do nothing.
     */
    override fun onErrorChildClick(view: View?) {
    }

    override fun onEmptyChildClick(view: View?) {
    }

    override fun onCustomerChildClick(view: View?) {
    }
}
