/*
 * Shows a member's expense records in a list with pull-to-refresh and load-more. A caller passes
 * the member's mobile and a type to dataRefresh, which starts a refresh. A refresh resets the page
 * counter and fetches, while load-more fetches the page the counter already points at. The
 * observer fills the adapter, moves the page counter forward, and switches the status layout
 * between empty and success. Type 1 is paged against the response's pageTotal. Type 2 shows a
 * second list in one go and turns paging off. initView must run before dataRefresh, since both go
 * through view!!.
 */
package com.privevo.baoyingapp.ui.member.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseFragment
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.ExpenseRecordAdapter
import com.privevo.baoyingapp.ui.member.entity.ExpenseRecordEntity
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import kotlinx.android.synthetic.main.fragment_expense_record.view.*

/**
 *description ：扣次记录
 */
class ExpenseRecordFragment : NewBaseFragment<MemberViewModel>(), OnStatusChildClickListener {
    override fun layoutId(): Int {
        return R.layout.fragment_expense_record
    }

    companion object {
        fun getInstance(): ExpenseRecordFragment {
            return ExpenseRecordFragment();
        }
    }

    private var statusLayoutManager: StatusLayoutManager? = null

    // One adapter lives as long as the fragment: refreshes replace its data and load-more appends
    // to it.
    private var expenseRecordAdapter = ExpenseRecordAdapter()

    private var memberMobile = "" //会员手机号

    // The next page to request. It only moves forward after a non-empty, successful response, so a
    // failed request is retried with the same pageNo.
    private var page = 1
    // 1 selects the paged expenseDetailsList and 2 selects expenseDetailsOtherList; the observer
    // acts on no other value.
    private var type = 1

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        view!!.qmuiLiner?.setRadiusAndShadow(20, 3, 0.5F)
        // The manager wraps the recycler view so that the empty and success layouts can stand in
        // for the list; this fragment receives their child clicks.
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(
                view!!.recyclerView,
                requireActivity(),
                this
            )

        view!!.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        view!!.recyclerView.adapter = expenseRecordAdapter
        setListener()
    }

    fun dataRefresh(memberMobile: String, type: Int) {
        this.memberMobile = memberMobile
        this.type = type
        // autoRefresh goes through onRefresh, so new arguments always start again from page 1.
        view!!.smartRefreshLayout.autoRefresh()
    }

    private fun setListener() {
        view!!.smartRefreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getExpenseRecordList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // page was already advanced by the last success, so this asks for the following
                // page.
                getExpenseRecordList()
            }
        })
    }

    private fun getExpenseRecordList() {
        // The page size is fixed at 10. userId is forced non-null, so a missing user config throws
        // here.
        val parameter = mapOf(
            "userId" to UserConfig.singleton?.userId()!!,
            "memberMobile" to memberMobile,
            "pageSize" to "10",
            "pageNo" to page.toString()
        )
        viewModel.getExpenseRecordList(parameter)
            .observe(this, Observer<BaseResult<ExpenseRecordEntity>> {
                if (!it.isSuccess) {
                    ToastUtils.showShort(activity, it.msg)
                    // Both indicators are finished because the request may have come from either a
                    // refresh or a load-more.
                    view!!.smartRefreshLayout.finishRefresh()
                    view!!.smartRefreshLayout.finishLoadMore(false)
                    return@Observer
                }
                if (type == 1) {
                    val expenseDetailsList = it.data.expenseDetailsList
                    // Example: page 1 loads and page becomes 2; with a pageTotal of 3, after page
                    // 3 page becomes 4, and the next request's response gives 4 > 3, so no more
                    // data is shown.
                    if (page == 1) {
                        // An empty first page shows the empty layout and disables load-more.
                        if (expenseDetailsList.isEmpty()) {
                            statusLayoutManager?.showEmptyLayout()
                            view!!.smartRefreshLayout.finishRefreshWithNoMoreData()
                            return@Observer
                        } else {
                            view!!.smartRefreshLayout.finishRefresh()
                            page++
                            expenseRecordAdapter.setNewData(expenseDetailsList);
                        }
                    } else {
                        //加载更多
                        if (page > it.data.pageTotal) {
                            view!!.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                            return@Observer
                        } else {
                            expenseRecordAdapter.addData(expenseDetailsList)
                            view!!.smartRefreshLayout.finishLoadMore(true)
                            page++
                        }
                    }
                    statusLayoutManager?.showSuccessLayout()
                } else if (type == 2) {
                    // This branch ignores page: the whole list replaces the adapter data, and both
                    // refresh and load-more are marked as having no more data.
                    val expenseDetailsOtherList = it.data.expenseDetailsOtherList
                    if (expenseDetailsOtherList.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        view!!.smartRefreshLayout.finishRefreshWithNoMoreData()
                        return@Observer
                    } else {
                        view!!.smartRefreshLayout.finishRefresh()
                        expenseRecordAdapter.setNewData(expenseDetailsOtherList);
                        view!!.smartRefreshLayout.finishRefreshWithNoMoreData()
                    }
                    statusLayoutManager?.showSuccessLayout()
                    view!!.smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            })
    }

    override fun onCustomerChildClick(view: View) {

    }

    override fun onEmptyChildClick(view: View) {
    }

    override fun onErrorChildClick(view: View) {
    }


}
