/*
 * Shows a member's edit records as a paged list of ten per request, looked up by the mobile number
 * passed in the intent. initData loads the first page. Pull-down refresh and load-more both go
 * back through getEditRecordList, and they share the page counter that the response handler
 * advances.
 */
package com.privevo.baoyingapp.ui.member

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.EditRecordAdapter
import com.privevo.baoyingapp.ui.member.entity.EditRecordEntity
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import kotlinx.android.synthetic.main.activity_edit_record_list.*

/**
 * //描述：修改记录列表界面
 **/
class EditRecordListActivity : NewBaseActivity<MemberViewModel>(),
    OnStatusChildClickListener {

    private var statusLayoutManager: StatusLayoutManager? = null
    private var editRecordAdapter = EditRecordAdapter()
    private var memberMobile = ""
    // Next page number to request. It is reset to 1 on pull-down refresh and raised by one only
    // after a page's data reaches the adapter.
    private var page = 1

    override fun layoutId(): Int {
        return R.layout.activity_edit_record_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("修改记录")
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(this.recyclerView, this, this)
        qmuiLiner?.setRadiusAndShadow(20, 3, 0.5f)
        memberMobile = intent.getStringExtra("memberMobile")

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = editRecordAdapter
    }

    override fun initData() {
        getEditRecordList()
    }

    override fun setListener() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getEditRecordList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getEditRecordList()
            }
        })
    }

    /**
     * //描述：获取修改记录列表
     **/
    private fun getEditRecordList() {
        // The user id comes from UserConfig, the page size is fixed at 10, and pageNo carries the
        // current page counter.
        viewModel.getEditRecordList(
            mapOf(
                "userId" to UserConfig.singleton?.userId()!!,
                "memberMobile" to memberMobile,
                "pageSize" to "10",
                "pageNo" to page.toString()
            )
        ).observe(this, Observer<BaseResult<EditRecordEntity>> {
            val editLogList = it.data.editLogList
            val pageTotal = it.total
            // Page 1 replaces the adapter's data. An empty first page instead shows the empty
            // layout, hides the rl_title row and closes the refresh with the no-more-data state.
            if (page == 1) {
                if (editLogList.isEmpty()) {
                    statusLayoutManager?.showEmptyLayout()
                    rl_title.visibility = View.GONE
                    smartRefreshLayout.finishRefreshWithNoMoreData()
                    return@Observer
                }
                smartRefreshLayout.finishRefresh()
                page++
                editRecordAdapter.setNewData(editLogList)
                rl_title.visibility = View.VISIBLE
            } else {
                // total acts as the last page number. With total 3, pages 1 to 3 load and leave
                // page at 4, so the next load-more request still goes out, and its reply only ends
                // loading with no more data.
                if (page > pageTotal.toInt()) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    return@Observer
                } else {
                    editRecordAdapter.addData(editLogList)
                    smartRefreshLayout.finishLoadMore(true)
                    page++
                }
            }
            // Reached only after data was shown. Both finish calls run so that whichever of
            // refresh or load-more started this request is closed.
            statusLayoutManager?.showSuccessLayout()
            smartRefreshLayout.finishRefresh()
            smartRefreshLayout.finishLoadMore()
        })
    }

    // The status layout's child-click callbacks are left empty, so taps on its custom, empty or
    // error views do nothing.
    override fun onCustomerChildClick(view: View?) {

    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {

    }
}
