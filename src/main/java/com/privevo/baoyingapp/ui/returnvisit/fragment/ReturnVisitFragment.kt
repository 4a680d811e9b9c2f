/*
 * Lists, for one office, the staff with their phone and WeChat return-visit tasks and counts, and
 * opens a staff member's visit page on tap. The office comes from one of three places: the user's
 * office tree on the first lazy load, gotoReturn, or the shop-select screen. Each of these sets
 * officeId and officeName, updates the label and calls autoRefresh. autoRefresh fires the refresh
 * listener, so every list load goes through getReturnVisitList with the current officeId.
 */
package com.privevo.baoyingapp.ui.returnvisit.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseFragment
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.returnvisit.adapter.ReturnVisitAdapter
import com.privevo.baoyingapp.ui.returnvisit.viewmodel.ReturnVisitViewModel
import com.privevo.baoyingapp.ui.shopselect.entity.OfficeTree
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean
import kotlinx.android.synthetic.main.fragment_return_visit.*
import org.greenrobot.eventbus.EventBus

/**
 * 回访tab：按机构查看员工的电话/微信回访任务与完成数
 */
class ReturnVisitFragment : NewBaseFragment<ReturnVisitViewModel>(), OnStatusChildClickListener {

    /**
     * Switches between the list and the empty layout; it stays null until initView.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    private var returnVisitAdapter = ReturnVisitAdapter()
    /**
     * Empty means no office has been chosen yet, which makes lazyLoadData fetch the default one.
     */
    private var officeId = ""
    private var officeName = ""

    override fun layoutId(): Int {
        return R.layout.fragment_return_visit
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerView, requireActivity(), this)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = returnVisitAdapter
        // Only pull-to-refresh is used, and the whole list comes in one request.
        smartRefreshLayout.setEnableLoadMore(false)
        // Shows a name that gotoReturn stored before the view existed.
        tvAllshop.text = officeName
        // Shop members see only their own shop, so they cannot pick another office.
        ll_office.visibility = if (UserConfig.getSingleton()?.isShopMember() == true) View.GONE else View.VISIBLE

        ll_title_bar_left.setOnClickListener {
            // Posted on the default EventBus for a subscriber that opens the drawer.
            EventBus.getDefault().post(LocalEvent<Any>("openDrawer"))
        }
        ll_office.setOnClickListener {
            // Request code 0 is the one onActivityResult checks.
            LaunchConfig.startShopSelectActivityForResult(this, 0)
        }
        smartRefreshLayout.setOnRefreshListener { getReturnVisitList() }
        returnVisitAdapter.setOnItemClickListener { _, _, position ->
            val item = returnVisitAdapter.data[position]
            // Blank parts are dropped, so region R with no area and station S gives R/S.
            val area = listOf(item.regionName, item.areaName, item.stationName)
                .filter { !it.isNullOrBlank() }.joinToString("/")
            LaunchConfig.startReturnVisitMemberActivity(
                requireActivity(), area, item.userName, item.userId, item.userWgjWxId
            )
        }
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // When gotoReturn has already set an office, the list is loaded straight away.
        if (officeId.isEmpty()) {
            getOffice()
        } else {
            smartRefreshLayout.autoRefresh()
        }
    }

    /**
     * 统计页的回访数据跳转（gotoReturn）：切到指定机构并刷新。视图未建好时先记下，首次加载时使用。
     */
    fun gotoReturn(name: String?, id: String?) {
        officeName = name ?: ""
        officeId = id ?: ""
        // Before the view exists, the synthetic views cannot be used; initView then shows the
        // stored office and lazyLoadData loads it.
        if (view != null) {
            tvAllshop.text = officeName
            smartRefreshLayout.autoRefresh()
        }
    }

    private fun getOffice() {
        // The office tree is requested for the logged-in user's id.
        viewModel.officeTtree(ShopListBean(UserConfig.getSingleton()?.userId())).observe(this, Observer {
            if (it?.isSuccess == true) {
                // A gotoReturn that arrived meanwhile keeps its office.
                if (officeId.isEmpty()) {
                    // The root of the returned tree becomes the default office.
                    officeId = it.data?.officeTree?.id ?: ""
                    officeName = it.data?.officeTree?.name ?: ""
                    tvAllshop.text = officeName
                }
                smartRefreshLayout.autoRefresh()
            } else {
                // On failure the list is not refreshed.
                ToastUtils.showShort(activity, it?.msg)
            }
        })
    }

    private fun getReturnVisitList() {
        viewModel.getReturnVisitList(
            mapOf("userId" to "${UserConfig.getSingleton()?.userId()}", "officeId" to officeId)
        ).observe(this, Observer {
            // Stops the refresh spinner whatever the outcome.
            smartRefreshLayout.finishRefresh()
            if (!it.isSuccess) {
                ToastUtils.showShort(activity, it.msg)
                return@Observer
            }
            // A null list counts as empty and shows the empty layout.
            val list = it.data.returnBackUserTaskModelList ?: listOf()
            returnVisitAdapter.setNewData(list)
            if (list.isEmpty()) {
                statusLayoutManager?.showEmptyLayout()
            } else {
                statusLayoutManager?.showSuccessLayout()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // Without an OfficeTree extra, the result is ignored.
            val bean = data?.getSerializableExtra("officeTree") as? OfficeTree ?: return
            officeId = bean.id
            officeName = bean.name
            tvAllshop.text = officeName
            smartRefreshLayout.autoRefresh()
        }
    }

    override fun onCustomerChildClick(view: View?) {

    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {

    }
}
