/*
 * Shows a member's records under tabs: tab 0 hosts a MemberInfoFragment, tab 1 a paged list of
 * expense records, and shop members or managers get a tab 2 for records from other stores. Every
 * list load sends the same request by mobile number and page, and the response handler uses tabId
 * to pick which list in the reply to show. Selecting a list tab sets tabId and starts an auto
 * refresh, whose onRefresh resets page to 1 before fetching. Tab changes are refused while the
 * refresh layout is busy.
 */
package com.privevo.baoyingapp.ui.member

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.ExpenseRecordAdapter
import com.privevo.baoyingapp.ui.member.entity.ExpenseRecordEntity
import com.privevo.baoyingapp.ui.member.fragment.MemberInfoFragment
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import com.privevo.mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_expense_record_list.*

/**
 * //描述：消费记录列表界面
 **/
class ExpenseRecordListActivity : NewBaseActivity<MemberViewModel>(),
    OnStatusChildClickListener {

    private var statusLayoutManager: StatusLayoutManager? = null
    // Which list tab the response handler fills: 1 for this store's paged records, 2 for other
    // stores' records. Tab 0 never sets it.
    private var tabId : Int = 0
    private var expenseRecordAdapter = ExpenseRecordAdapter()
    private val tabNames = arrayListOf("会员信息", "消费记录") //消费记录标题
    private var memberMobile = ""
    private var page = 1
    // Index of the last accepted tab, the one a tap during a refresh reverts to; it starts at
    // tab 1, which initView selects.
    private var tabPosition = 1

    override fun layoutId(): Int {
        return R.layout.activity_expense_record_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("消费记录")
        showDiv()
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(this.recyclerView, this, this)
        memberMobile = intent.getStringExtra("memberMobile")
        // Both roles add the same third tab, so there are two or three tabs, and the extra one
        // sits at position 2, matching tabId 2.
        if (UserConfig.singleton?.isShopMember() == true) {
            tabNames.add("其他门店消费记录")
        } else if (UserConfig.singleton?.isShopManager() == true) {
            tabNames.add("其他门店消费记录")
        }
        tablayout.removeAllTabs()
        for (i in 0 until tabNames.size) {
            tablayout.addTab(tablayout.newTab().setText(tabNames[i]))
        }
        tablayout.getTabAt(1)?.select()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = expenseRecordAdapter
        qmuiLiner.visibility = View.VISIBLE
        ll_member_info.visibility = View.GONE
        // Set directly so that the first load from initData is handled as the tab 1 list.
        tabId = 1
    }

    override fun initData() {
        getExpenseRecordList()
    }

    override fun setListener() {
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                //当刷新未结束不能切换 tab
                if (smartRefreshLayout.state != RefreshState.None) {
                    // Selecting the previous tab fires onTabSelected again. The state is still
                    // busy, so the same tab is selected once more, which TabLayout reports as a
                    // reselection that the empty onTabReselected ignores.
                    tablayout?.getTabAt(tabPosition)?.select()
                    return
                }
                tabPosition = tab.position
                if (tab.position == 0) {
                    this@ExpenseRecordListActivity.qmuiLiner.visibility = View.GONE
                    ll_member_info.visibility = View.VISIBLE
                    // Tab 0 shows no list. The fragment declared under fragment_member_info is
                    // called with dataRefresh and the mobile number.
                    val fragment =
                        this@ExpenseRecordListActivity.supportFragmentManager.findFragmentById(R.id.fragment_member_info)
                    (fragment as MemberInfoFragment).dataRefresh(memberMobile)
                } else {
                    tabId = tab.position
                    this@ExpenseRecordListActivity.qmuiLiner.visibility = View.VISIBLE
                    ll_member_info.visibility = View.GONE
                    // autoRefresh fires onRefresh below, which resets page and loads the list for
                    // the new tabId.
                    smartRefreshLayout.autoRefresh()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        setImageRight(true)
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getExpenseRecordList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getExpenseRecordList()
            }
        })
    }

    /**
     * //描述：设置显示右图标的按钮
     **/
    private fun setImageRight(isDisplay: Boolean) {
        // The title bar's right search icon opens ExpenseRecordSearchActivity with the same mobile
        // number.
        setImageRight(R.mipmap.icon_search_title_expense_record, isDisplay,
            object : BaseActivity.OnRightClickItem {
                override fun onClick() {
                    Intent().run {
                        setClass(
                            this@ExpenseRecordListActivity,
                            ExpenseRecordSearchActivity::class.java
                        )
                        putExtra("memberMobile", memberMobile)
                        startActivity(this)
                    }
                }
            })
    }

    /**
     * //描述：获取消费记录列表
     **/
    private fun getExpenseRecordList() {
        viewModel.getExpenseRecordList(
            mapOf(
                "userId" to UserConfig.singleton?.userId()!!,
                "memberMobile" to memberMobile,
                "pageSize" to "10",
                "pageNo" to page.toString()
            )
        ).observe(this, Observer<BaseResult<ExpenseRecordEntity>> {
            // tabId is read when the reply arrives, not when the request was sent, and it decides
            // which list of the reply is shown.
            if (tabId == 1) {
                val expenseDetailsList = it.data.expenseDetailsList
                val pageTotal = it.data.pageTotal
                // Tab 1 pages the same way as the edit-record list. Page 1 replaces the data or
                // shows the empty layout, and later pages append until page exceeds pageTotal. For
                // example, with pageTotal 2, the third request ends load-more with no more data.
                if (page == 1) {
                    if (expenseDetailsList.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        smartRefreshLayout.finishRefreshWithNoMoreData()
                        return@Observer
                    }
                    smartRefreshLayout.finishRefresh()
                    page++
                    expenseRecordAdapter.setNewData(expenseDetailsList)
                } else {
                    if (page > pageTotal) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@Observer
                    } else {
                        expenseRecordAdapter.addData(expenseDetailsList)
                        smartRefreshLayout.finishLoadMore(true)
                        page++
                    }
                }
                statusLayoutManager?.showSuccessLayout()
            } else if (tabId == 2){
                // Tab 2 is not paged. The whole other-store list replaces the adapter data, and
                // both refresh and load-more are closed with no more data, so page is never raised
                // here.
                val expenseDetailsOtherList = it.data.expenseDetailsOtherList
                if (expenseDetailsOtherList.isEmpty()){
                    statusLayoutManager?.showEmptyLayout()
                    smartRefreshLayout.finishRefreshWithNoMoreData()
                    return@Observer
                }
                smartRefreshLayout.finishRefresh()
                expenseRecordAdapter.setNewData(expenseDetailsOtherList)
                smartRefreshLayout.finishRefreshWithNoMoreData()
                statusLayoutManager?.showSuccessLayout()
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        })
    }

    // Taps on the status layout's custom, empty and error child views are ignored.
    override fun onCustomerChildClick(view: View?) {

    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {
    }
}
