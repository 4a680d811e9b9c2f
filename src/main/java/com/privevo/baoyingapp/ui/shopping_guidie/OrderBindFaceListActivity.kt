/*
 * Shows one order passed in through the intent, with its commodity list and a list of candidate
 * customer entries that can be linked to it. initView reads the order and sets up both lists and
 * the status layout. initData then fills the header from that order, requests the order detail by
 * orderId and requests the candidate list by current user id and the order's payTime. Tapping an
 * entry's child view opens an image dialog; tapping the entry itself asks for confirmation, then
 * binds that customer to the order and closes the screen on success.
 */
package com.privevo.baoyingapp.ui.shopping_guidie

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.dialog.LocationImageDialog
import com.privevo.baoyingapp.app.service.aliyun_push.entity.ShoppingGuideEntity
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.shopping_guidie.adapter.OrderBindFaceAdapter
import com.privevo.baoyingapp.ui.shopping_guidie.adapter.OrderCommodityAdapter
import com.privevo.baoyingapp.ui.shopping_guidie.entity.FaceOrderDetailEntity
import com.privevo.baoyingapp.ui.shopping_guidie.entity.Order
import com.privevo.baoyingapp.ui.shopping_guidie.entity.OrderBindFaceBean
import com.privevo.baoyingapp.ui.shopping_guidie.entity.OrderBindFaceListBean
import com.privevo.baoyingapp.ui.shopping_guidie.viewmodel.ShoppingGuideViewModel

class OrderBindFaceListActivity : NewBaseActivity<ShoppingGuideViewModel>(), OnStatusChildClickListener {

    /**
     * Wraps only the candidate list so its loading, empty and success layouts can be swapped;
     * every use goes through ?. calls.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    private var orderCommodityAdapter: OrderCommodityAdapter = OrderCommodityAdapter()
    private var orderBindFaceAdapter = OrderBindFaceAdapter()
    /**
     * Set from the "faceOrderInfo" extra in initView; later methods read it with !!, so initData
     * needs initView to have run first.
     */
    private var faceOrderInfo: Order? = null

    override fun layoutId(): Int {
        return R.layout.activity_order_bind_face_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = "关联列表"
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(findViewById(R.id.recyclerView), this, this)
        // The non-null cast means a missing extra throws here instead of leaving faceOrderInfo
        // null.
        faceOrderInfo = intent.getSerializableExtra("faceOrderInfo") as Order
        findViewById<RecyclerView>(R.id.recyclerView_commodity).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_commodity).adapter = orderCommodityAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = orderBindFaceAdapter
    }

    override fun initData() {
        setFaceOrderInfo()
        getFaceOrderDetail()
        getOrderBindFaceList()
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.ll_open).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When isOpen is false the commodity list is made visible and the label switches
                // to the collapse text. The flag is flipped after either branch, so each click
                // does the opposite of the last one.
                if (isOpen) {
                    findViewById<RecyclerView>(R.id.recyclerView_commodity).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_open_status).text = "展示商品"
                    findViewById<ImageView>(R.id.iv_open_status).setImageResource(R.mipmap.icon_black_arrow_down)
                } else {
                    findViewById<RecyclerView>(R.id.recyclerView_commodity).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_open_status).text = "收起"
                    findViewById<ImageView>(R.id.iv_open_status).setImageResource(R.mipmap.icon_black_arrow_top)
                }
                isOpen = !isOpen
            }
        })
        orderBindFaceAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // The dialog gets the item's image url and the location of the first entry in
                // objects only; an empty objects list gives no location.
                LocationImageDialog.start(this@OrderBindFaceListActivity, orderBindFaceAdapter.data[position].url, orderBindFaceAdapter.data[position].objects.firstOrNull()?.location)
            }
        })
        orderBindFaceAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Only the first entry of objects is checked; customerStatus "1" is treated as
                // already bound, and the click stops with a toast.
                if (orderBindFaceAdapter.data[position].objects.first().customerStatus == "1") {
                    ToastUtils.showShort(this@OrderBindFaceListActivity, "此顾客已绑定")
                    return
                }
                // Passes the item's notifyId as the message id and the first object's id as the
                // customer id, matching the dialog's parameters.
                showOrderBindFaceDialog(orderBindFaceAdapter.data[position].notifyId, orderBindFaceAdapter.data[position].objects.first().id)
            }
        })
    }

    private fun setFaceOrderInfo() {
        // A null faceOrderInfo or field leaves the matching text view empty.
        findViewById<TextView>(R.id.tv_total_amount).text = faceOrderInfo?.totalAmount
        findViewById<TextView>(R.id.tv_total_count).text = faceOrderInfo?.quantity
        findViewById<TextView>(R.id.tv_name).text = faceOrderInfo?.salesEmployeeName
        findViewById<TextView>(R.id.tv_time).text = faceOrderInfo?.payTime
    }

    /**
     * 获取人脸识别订单详情
     */
    private fun getFaceOrderDetail() {
        // The observer is bound to this activity's lifecycle, and each result replaces the
        // commodity adapter's items with data.list.
        viewModel.getFaceOrderDetail(mapOf("orderId" to faceOrderInfo!!.orderId)).observe(this, Observer<BaseResult<FaceOrderDetailEntity>> {
            orderCommodityAdapter.setNewData(it.data.list)
        })
    }

    /**
     * 获取关联人脸列表
     */
    private fun getOrderBindFaceList() {
        // The loading layout stays until the observer fires. An empty list shows the empty layout;
        // otherwise the data replaces the adapter's items and the success layout is shown.
        statusLayoutManager?.showLoadingLayout()
        // The request is keyed by the current user id and the order's payTime, not by its orderId,
        // so the candidates come from that payment time.
        viewModel.getOrderBindFaceList(OrderBindFaceListBean(UserConfig.singleton?.userId()!!, faceOrderInfo!!.payTime)).observe(this, Observer<BaseResult<List<ShoppingGuideEntity>>> {
            if (it.data.isEmpty()) {
                statusLayoutManager?.showEmptyLayout()
            } else {
                orderBindFaceAdapter.setNewData(it.data)
                statusLayoutManager?.showSuccessLayout()
            }
        })
    }

    /**
     * 关联弹窗
     * @param id 顾客消息模块id
     * @param facelibObjectId 顾客id
     */
    private fun showOrderBindFaceDialog(id: String, facelibObjectId: String) {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle("关联")
                .setMessage("确认关联吗？")
                .addAction("取消") { dialog, index -> dialog.dismiss() }
                .addAction("确认") { dialog, index ->
                    orderBindFace(id, facelibObjectId)
                    // The dialog closes right after the request starts; the outcome is handled
                    // later in orderBindFace's observer.
                    dialog.dismiss()
                }.show()
    }

    /**
     * 绑定人脸
     * @param id 顾客消息模块id
     * @param facelibObjectId 顾客id
     */
    private fun orderBindFace(id: String, facelibObjectId: String) {
        // Sends the message id, customer id and the order's member phone, plus the two fixed
        // strings shown.
        viewModel.orderBindFace(OrderBindFaceBean(id, facelibObjectId, faceOrderInfo!!.memberPhone, "xxx", "vip"))
                .observe(this, Observer<BaseResult<Any>> {
                    // On success a toast is shown and the activity finishes, so the candidate list
                    // is not reloaded here. On failure errorMessage is shown and the user stays on
                    // the list.
                    if (it.isSuccess1) {
                        ToastUtils.showShort(this, "关联成功")
                        finish()
                    } else {
                        ToastUtils.showShort(this, it.errorMessage)
                    }
                })
    }

    /**
     * All three status-layout child clicks do nothing, so the empty layout offers no retry.
     */
    override fun onEmptyChildClick(view: View?) {
    }

    override fun onErrorChildClick(view: View?) {
    }

    override fun onCustomerChildClick(view: View?) {
    }

    /**
     * Starts false before any click, and the click handler in setListener is the only code that
     * changes it.
     */
    private var isOpen = false
}
