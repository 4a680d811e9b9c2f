/*
 * Shows two paged lists in one screen, shopping-guide member records and face orders, each in its
 * own refresh layout with its own adapter, status manager and page counter. Two tabs switch
 * between them, and type records which one is showing. Refresh and load-more listeners call the
 * two loaders, which ask the view model, observe the result, then replace or append adapter data
 * and end the refresh. The order list needs a station id, so until one is known the office tree is
 * fetched first and its success starts the order refresh.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.fragment

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseFragment
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.dialog.LocationImageDialog
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.MemberWindow
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.shopping_guidie.adapter.FaceOrderAdapter
import com.privevo.baoyingapp.ui.shopping_guidie.adapter.ShoppingGuideRecordAdapter
import com.privevo.baoyingapp.ui.shopping_guidie.entity.ShoppingGuideBean
import com.privevo.baoyingapp.ui.shopping_guidie.viewmodel.ShoppingGuideViewModel
import com.privevo.baoyingapp.ui.shopselect.entity.ShopListBean

import kotlinx.android.synthetic.main.fragment_shopping_guide.*

import org.greenrobot.eventbus.EventBus

class ShoppingGuideFragment : NewBaseFragment<ShoppingGuideViewModel>(),
    OnStatusChildClickListener {

    companion object {
        /**
         * Builds a fresh fragment with no arguments; all state starts from the field defaults.
         */
        fun getInstance(): ShoppingGuideFragment {
            return ShoppingGuideFragment()
        }
    }

    /**
     * Created on the first record tap and reused afterwards by showInputWindow.
     */
    private var mInputWindow: MemberWindow? = null
    private var statusLayoutManager: StatusLayoutManager? = null
    private var statusLayoutManagerOrder: StatusLayoutManager? = null
    private var shoppingGuideAdapter: ShoppingGuideRecordAdapter =
        ShoppingGuideRecordAdapter()
    private var faceOrderAdapter: FaceOrderAdapter = FaceOrderAdapter()
    /**
     * Both counters hold the next page to request, not the last one loaded: each starts at 1, is
     * reset to 1 on refresh and grows by one after each page the loaders accept.
     */
    private var page = 1
    private var pageOrder = 1
    /**
     * Starts empty, so the first switch to the order tab fetches the office tree. It may end up
     * null if the tree gives no id, which the order tab treats the same as empty.
     */
    private var stationId: String? = ""
    /**
     * 1 while the record list is showing, 2 while the order list is showing; onResume reads it.
     */
    private var type = 1

    override fun layoutId(): Int {
        return R.layout.fragment_shopping_guide
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //设置选中阴影
        qmuiLinear0!!.setRadiusAndShadow(20, 0, 1f)
        qmuiLinear1!!.setRadiusAndShadow(20, 0, 1f)
        // Each list has its own status manager, so an empty order list never covers the records.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(
            recyclerView, activity!!, this
        )
        statusLayoutManagerOrder = StatusLayoutHelper.getDefaultStatusManager(
            recyclerView_order, activity!!, this
        )
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.adapter = shoppingGuideAdapter

        //orderLayout
        recyclerView_order!!.layoutManager = LinearLayoutManager(activity)
        recyclerView_order!!.adapter = faceOrderAdapter

        // setListener has to run before initData, because the autoRefresh in initData reaches
        // getShoppingGuideMemberList only through the refresh listener installed here.
        setListener()
        initData()
    }

    private fun setListener() {

        ll_title_bar_left.setOnClickListener {
            // Only posts an openDrawer event on the default EventBus; opening the drawer is left
            // to its subscriber.
            EventBus.getDefault().post(LocalEvent<Any>("openDrawer"))
        }
        smartRefreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Keeps page as the last successful load left it, so this requests the following
                // page.
                getShoppingGuideMemberList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting page makes the loader treat the result as a first page and replace the
                // list instead of appending to it.
                page = 1
                getShoppingGuideMemberList()
            }
        })
        smartRefreshLayout_order!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getFaceOrderList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageOrder = 1
                getFaceOrderList()
            }
        })

        //切换到导购记录页
        qmuiLinear1!!.setOnClickListener {
            // Switching is ignored while the record list is refreshing or loading more; type only
            // changes once the switch goes ahead.
            if (smartRefreshLayout!!.state != RefreshState.None) return@setOnClickListener
            type = 1
            qmuiText!!.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_333333
                )
            )

            qmuiLinear1!!.setRadiusAndShadow(20, 0, 1f)
            qmuiLinear1!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
            qmuiText1!!.setTextColor(ContextCompat.getColor(activity!!, R.color.color_A5AAB6))

            qmuiLinear2!!.setRadiusAndShadow(0, 0, 0f)
            qmuiLinear2!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
            smartRefreshLayout.visibility = View.VISIBLE
            smartRefreshLayout_order.visibility = View.GONE
            // Each switch back reloads the records from page 1 through the refresh listener.
            smartRefreshLayout!!.autoRefresh()
        }
        //切换到订单页
        qmuiLinear2!!.setOnClickListener {
            // Same guard as the record tab: it looks at the record list's state, and type changes
            // only after the guard passes.
            if (smartRefreshLayout!!.state != RefreshState.None) return@setOnClickListener
            type = 2
            qmuiText!!.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_A5AAB6
                )
            )
            qmuiLinear1!!.setRadiusAndShadow(0, 0, 0f)
            qmuiLinear1!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
            qmuiText1!!.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.color_333333
                )
            )

            qmuiLinear2!!.setRadiusAndShadow(20, 0, 1f)
            qmuiLinear2!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.white))
            smartRefreshLayout.visibility = View.GONE
            smartRefreshLayout_order.visibility = View.VISIBLE
            // 门店未知时先取组织树
            if (stationId.isNullOrEmpty()) {
                getOfficeTree()
            } else {
                // With a station already known, the orders refresh straight away, starting again
                // at page 1.
                smartRefreshLayout_order.autoRefresh()
            }
        }

        shoppingGuideAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Passes the item's image url and the location of its first object, or null when
                // objects is empty.
                LocationImageDialog.start(
                    requireActivity(),
                    shoppingGuideAdapter.data[position].url,
                    shoppingGuideAdapter.data[position].objects.firstOrNull()?.location
                )
            }
        })

        // The tapped record is serialized to JSON with Gson and handed to the shared MemberWindow.
        shoppingGuideAdapter.setOnItemClickListener { adapter, _, position ->
            showInputWindow(Gson().toJson(shoppingGuideAdapter.data[position]))
        }

        // An order whose memberFaceId is "1" counts as already linked, so a toast is shown and the
        // bind screen is not opened.
        faceOrderAdapter.setOnItemClickListener { _, _, position ->
            if ( faceOrderAdapter.data[position].memberFaceId == "1") {
                ToastUtils.showShort(activity, "此订单已关联")
                return@setOnItemClickListener
            }
            LaunchConfig.startOrderBindFaceListActivity(requireActivity(), faceOrderAdapter.getItem(position)!!)
        }
    }


    override fun onEmptyChildClick(view: View) {
    }

    override fun onErrorChildClick(view: View) {
    }

    override fun onCustomerChildClick(view: View) {

    }

    private fun initData() {
        // The first load is the record list, matching the initial type of 1.
        smartRefreshLayout!!.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Only the order tab reloads on resume, for example after coming back from the bind
        // screen. It restarts at page 1 and scrolls to the top, while the record tab keeps its
        // data.
        if (type == 2) {
            smartRefreshLayout_order.autoRefresh()
            recyclerView_order.scrollToPosition(0)
        }
    }

    private fun getShoppingGuideMemberList() {
        // Asks for one page of ten records for the current user, with the page number sent as
        // text.
        viewModel.getShopGuideList(
            ShoppingGuideBean(
                UserConfig.singleton?.userId()!!,
                "$page",
                "10",
            )
        ).observe(this) { result ->
            // A refused request carries no data: end the refresh or load-more and show why.
            if (!result.isSuccess1) {
                smartRefreshLayout!!.finishRefresh()
                smartRefreshLayout!!.finishLoadMore(false)
                ToastUtils.showShort(activity, result.msg)
                return@observe
            }
            val data = result.data.element
            if (page == 1) {
                // An empty first page shows the empty layout and blocks load-more. page stays at
                // 1, so the next refresh asks for page 1 again.
                if (data == null || data.isEmpty()) {
                    statusLayoutManager?.showEmptyLayout()
                    smartRefreshLayout!!.finishRefreshWithNoMoreData()
                    return@observe
                }
                smartRefreshLayout!!.finishRefresh()
                ++page
                shoppingGuideAdapter.setNewData(data)
            } else {
                // Worked example with totalPage 3: the first page leaves page at 2, and load-more
                // adds pages 2 and 3, leaving page at 4. The next load-more asks for page 4, which
                // is above 3, so it ends with no more data and nothing is added.
                if (page > result.data.totalPage) {
                    smartRefreshLayout!!.finishLoadMoreWithNoMoreData()
                    return@observe
                }
                // A later page that comes back empty still counts as loaded and moves page on.
                if (data != null && data.isNotEmpty()) {
                    shoppingGuideAdapter.addData(data)
                }
                smartRefreshLayout!!.finishLoadMore(true)
                ++page
            }
            // Reached after any accepted page, so a list that showed the empty layout switches
            // back to its content.
            statusLayoutManager?.showSuccessLayout()
        }
    }

    private fun showInputWindow(extParam1: String) {
        // One window per fragment; setUi is called before every show, so the window always carries
        // the tapped record.
        if (mInputWindow == null) {
            mInputWindow = MemberWindow(requireActivity())
        }
        mInputWindow?.setUi(extParam1, "1")
        mInputWindow?.show()
    }

    private fun getOfficeTree() {
        // On success the chosen station id is stored and the order refresh starts. On failure the
        // message, when present, is toasted and stationId stays empty, so the next tap on the
        // order tab tries the tree again.
        viewModel.officeTtree(ShopListBean(UserConfig.singleton?.userId())).observe(this) {
            if (it.isSuccess) {
                // 优先使用 HDID，为空时使用 id
                stationId = if (!it.data.officeTree?.HDID.isNullOrEmpty()) {
                    it.data.officeTree?.HDID
                } else {
                    it.data.officeTree?.id
                }
                smartRefreshLayout_order.autoRefresh()
            } else {
                it.msg?.let { msg -> ToastUtils.showShort(activity, msg) }
            }
        }
    }

    private fun getFaceOrderList() {
        // A null stationId is sent as an empty string. pageNo carries pageOrder, so paging works
        // as in the record loader.
        viewModel.getFaceOrderList(
            mapOf(
                Pair("stationId", stationId ?: ""),
                Pair("userId", UserConfig.singleton?.userId()!!),
                Pair("pageSize", "10"),
                Pair("pageNo", "$pageOrder")
            )
        ).observe(this) { result ->
            if (!result.isSuccess) {
                smartRefreshLayout_order!!.finishRefresh()
                smartRefreshLayout_order!!.finishLoadMore(false)
                ToastUtils.showShort(activity, result.msg)
                return@observe
            }
            val data = result.data.orders
            // Mirrors the record loader step for step, but on faceOrderAdapter,
            // statusLayoutManagerOrder and pageOrder, so the two lists never share paging or
            // status state.
            if (pageOrder == 1) {
                if (data == null || data.isEmpty()) {
                    statusLayoutManagerOrder?.showEmptyLayout()
                    smartRefreshLayout_order!!.finishRefreshWithNoMoreData()
                    return@observe
                }
                smartRefreshLayout_order!!.finishRefresh()
                ++pageOrder
                faceOrderAdapter.setNewData(data)
            } else {
                if (pageOrder > result.data.totalPage) {
                    smartRefreshLayout_order!!.finishLoadMoreWithNoMoreData()
                    return@observe
                }
                if (data != null && data.isNotEmpty()) {
                    faceOrderAdapter.addData(data)
                }
                smartRefreshLayout_order!!.finishLoadMore(true)
                ++pageOrder
            }
            statusLayoutManagerOrder?.showSuccessLayout()
        }
    }

}
