/*
 * Shows a member's activity records as a paged list, with a tab that swaps to a member-info
 * fragment for the same member. The screen opens on the record tab. Selecting that tab, pulling to
 * refresh or loading more each run getActiveRecordList, which asks the view model for one page of
 * 10 rows and observes the result. The shared page counter decides whether a response replaces the
 * list or is appended. The member's mobile number comes from the launching intent and is sent with
 * every request.
 */
package com.privevo.baoyingapp.ui.member

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.ActiveRecordAdapter
import com.privevo.baoyingapp.ui.member.entity.ActiveRecordEntity
import com.privevo.baoyingapp.ui.member.fragment.MemberInfoFragment
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import kotlinx.android.synthetic.main.activity_active_record_list.*

class ActiveRecordListActivity : NewBaseActivity<MemberViewModel>(),
    OnStatusChildClickListener {

    // Built in initView around the recycler view; shows the empty layout when the first page is
    // empty and the success layout after any page that adds rows.
    private var statusLayoutManager: StatusLayoutManager? = null
    private var activeRecordAdapter = ActiveRecordAdapter()
    private val tabNames = arrayListOf("会员信息", "活动记录")
    private var memberMobile = ""
    // Next page to request. It starts at 1, is reset to 1 on refresh and is advanced only after a
    // page is shown, so load more asks for the page after the last one shown.
    private var page = 1

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("活动记录")
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(recyclerView, this, this)
        // The launching intent must carry "memberMobile"; without it the !! throws a
        // NullPointerException.
        memberMobile = intent.getStringExtra("memberMobile")!!
        tablayout.removeAllTabs()
        // Only index 1 ("活动记录") is added as selected, so the record list is the visible tab,
        // matching the visibility set just below.
        for (i in tabNames.indices) {
            if (i == 1) {
                tablayout.addTab(tablayout.newTab().setText(tabNames[i]), true)
            } else {
                tablayout.addTab(tablayout.newTab().setText(tabNames[i]))
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = activeRecordAdapter

        // qmuiLiner holds the record list and ll_member_info holds the fragment; onTabSelected
        // keeps exactly one of them visible.
        qmuiLiner.visibility = View.VISIBLE
        ll_member_info.visibility = View.GONE
    }

    override fun initData() {
        getActiveRecordList()
    }

    override fun setListener() {
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab 0 shows the member panel and asks the fragment to reload for this member;
                // the cast throws if R.id.fragment_member_info is not a MemberInfoFragment.
                if (tab!!.position == 0) {
                    qmuiLiner.visibility = View.GONE
                    ll_member_info.visibility = View.VISIBLE
                    val fragment =
                        supportFragmentManager.findFragmentById(R.id.fragment_member_info)
                    (fragment as MemberInfoFragment).dataRefresh(memberMobile)
                } else {
                    qmuiLiner.visibility = View.VISIBLE
                    ll_member_info.visibility = View.GONE
                    // autoRefresh fires onRefresh below, so returning to this tab reloads from
                    // page 1.
                    smartRefreshLayout.autoRefresh()
                }
            }

        })

        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getActiveRecordList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getActiveRecordList()
            }

        })
    }

    // Sends userId, memberMobile, a page size of 10 and the current page. The !! throws if
    // UserConfig has no singleton or no user id.
    private fun getActiveRecordList() {
        viewModel.getActiveRecordList(
            mapOf(
                "userId" to UserConfig.singleton?.userId()!!,
                "memberMobile" to memberMobile,
                "pageSize" to "10",
                "pageNo" to page.toString()
            )
        ).observe(this, Observer<BaseResult<ActiveRecordEntity>> {
            val activityRecordList = it.data.activityRecordInfoList
            // On page 1 the adapter's data is replaced. An empty result shows the empty layout,
            // blocks further load more and leaves page at 1. Otherwise page becomes 2.
            if (page == 1) {
                if (activityRecordList.isEmpty()) {
                    statusLayoutManager?.showEmptyLayout()
                    smartRefreshLayout.finishRefreshWithNoMoreData()
                    return@Observer
                }
                smartRefreshLayout.finishRefresh()
                page++
                activeRecordAdapter.setNewData(activityRecordList)
            } else {
                // Past the server's pageTotal, nothing is appended. For example, with pageTotal 3,
                // the request for page 4 only ends load more with no more data.
                if (page > it.data.pageTotal) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    return@Observer
                }
                // Appends this page, then moves page on, for example from 2 to 3.
                activeRecordAdapter.addData(activityRecordList)
                smartRefreshLayout.finishLoadMore(true)
                page++
            }
            // Reached by both paths that put rows on screen.
            statusLayoutManager?.showSuccessLayout()

        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_active_record_list
    }

    override fun onCustomerChildClick(view: View?) {

    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {

    }
}
