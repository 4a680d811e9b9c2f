/*
 * Searches one member's expense records by product name and shows them in a paged list of 10 items
 * per page. The search button, pull-to-refresh and load-more all call getExpenseRecordList. That
 * method sends the shared page and search fields to MemberViewModel. Each successful page moves
 * page forward by one, so page always holds the next page to request.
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
import com.privevo.baoyingapp.app.utils.KeyboardUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.ExpenseRecordAdapter
import com.privevo.baoyingapp.ui.member.entity.ExpenseRecordEntity
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import kotlinx.android.synthetic.main.activity_expense_record_search.*

class ExpenseRecordSearchActivity : NewBaseActivity<MemberViewModel>(), OnStatusChildClickListener {
    private var statusLayoutManager: StatusLayoutManager? = null
    private var expenseRecordAdapter = ExpenseRecordAdapter()
    private var memberMobile = ""
    private var page = 1
    private var search=""
    override fun layoutId(): Int {
        return R.layout.activity_expense_record_search
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("搜索")
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerView, this, this)
        // The launching intent must carry memberMobile, or the !! throws here.
        memberMobile = intent.getStringExtra("memberMobile")!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = expenseRecordAdapter
    }

    override fun initData() {

    }

    override fun setListener() {
        smartRefreshLayout.run {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // No reset here: page already points past the last loaded page.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    getExpenseRecordList()
                }

                // Refresh reloads from page 1 using whatever text the last search stored.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getExpenseRecordList()
                }

            })
        }
        tv_search.setOnClickListener {
            // The text is stored before validation, so refresh and load-more later send this same
            // value.
            search=et_search.text.toString().trim()
            if (search.isEmpty()){
                ToastUtils.showShort(this,"请输入商品名称")
                return@setOnClickListener
            }
            page = 1
            getExpenseRecordList()
            KeyboardUtils.hideSoftKeyboard(et_search)
        }
    }

    private fun getExpenseRecordList() {
        val map = mutableMapOf<String, String>().apply {
            // A logged-in user is required; a null userId throws at the !!.
            put("userId", UserConfig.singleton?.userId()!!)
            put("memberMobile", memberMobile)
            put("pageSize", "10")
            put("pageNo", page.toString())
            put("commName",search)
        }
        viewModel.getExpenseRecordList(map).observe(this, Observer<BaseResult<ExpenseRecordEntity>> {
            // On failure page is left unchanged, so the next load-more or refresh asks for the
            // same page again.
            if (!it.isSuccess) {
                ToastUtils.showShort(this, it.msg)
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore(false)
                return@Observer
            }
            val expenseDetailsList = it.data.expenseDetailsList
            // Page 1 replaces the adapter's data; later pages are appended to it.
            if (page == 1) {
                if (expenseDetailsList.isEmpty()) {
                    statusLayoutManager?.showEmptyLayout()
                    // An empty first page shows the empty view and blocks load-more until the next
                    // refresh.
                    smartRefreshLayout.finishRefreshWithNoMoreData()
                    return@Observer
                } else {
                    smartRefreshLayout.finishRefresh()
                    page++
                    expenseRecordAdapter.setNewData(expenseDetailsList)
                }
            } else {
                // For example, with pageTotal 3, loading page 3 moves page to 4. The next
                // load-more sends pageNo 4, this check is true, and nothing is appended.
                if (page > it.data.pageTotal) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData()
                    return@Observer
                }
                expenseRecordAdapter.addData(expenseDetailsList)
                smartRefreshLayout.finishLoadMore(true)
                page++
            }
            // Reached only when rows were set or appended, so the list replaces any empty view.
            statusLayoutManager?.showSuccessLayout()
        })
    }

    // Clicks inside the status views do nothing, so the empty view offers no retry.
    override fun onErrorChildClick(v: View?) {

    }

    override fun onEmptyChildClick(v: View?) {
    }

    override fun onCustomerChildClick(view: View?) {

    }
}
