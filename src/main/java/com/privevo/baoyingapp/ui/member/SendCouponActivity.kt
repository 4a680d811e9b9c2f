/*
 * Lists coupon activities and sends a chosen one to the member passed in the intent after a
 * confirm dialog. The list loads at start and on pull-to-refresh, fills the adapter, and gives way
 * to the empty view when nothing comes back. A successful send calls autoRefresh, so the list is
 * fetched again.
 */
package com.privevo.baoyingapp.ui.member

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.dialog.CommonDialog
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.CouponAdapter
import com.privevo.baoyingapp.ui.member.entity.CouponAcquireBean
import com.privevo.baoyingapp.ui.member.entity.MemberInfo
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import kotlinx.android.synthetic.main.activity_send_coupon.*

/**
 * //描述：发送优惠券界面
 **/
class SendCouponActivity : NewBaseActivity<MemberViewModel>(), OnStatusChildClickListener {

    private var statusLayoutManager: StatusLayoutManager? = null
    private var couponAdapter = CouponAdapter()
    private lateinit var memberInfo: MemberInfo

    override fun layoutId(): Int {
        return R.layout.activity_send_coupon
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("发优惠券")
        // The caller must put a MemberInfo under "memberInfo"; its memberMobile is where coupons
        // are sent.
        memberInfo = intent.getSerializableExtra("memberInfo") as MemberInfo
        // The manager is built on recyclerView, so a status view takes the list's place in its
        // parent.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerView, this, this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = couponAdapter
        // Only pull-to-refresh is used, because the request has no paging.
        smartRefreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        getCouponList()
    }

    override fun setListener() {
        super.setListener()
        smartRefreshLayout.setOnRefreshListener { getCouponList() }
        couponAdapter.setOnItemClickListener { _, _, position ->
            val coupon = couponAdapter.data[position]
            CommonDialog.start(this, "提示", "确定给会员发送“${coupon.coupon_name}”吗?", "确定", "取消", View.OnClickListener {
                couponAcquire(coupon.activity_id)
            })
        }
    }

    private fun getCouponList() {
        viewModel.getCouponList().observe(this, Observer {
            // finishRefresh runs before the success check, so the indicator also stops on failure.
            smartRefreshLayout.finishRefresh()
            // On failure the previous list and status view stay as they are; only the message is
            // shown.
            if (!it.isSuccess) {
                ToastUtils.showShort(this, it.msg)
                return@Observer
            }
            // Null data or a null activities list is treated as empty.
            val activities = it.data?.activities ?: arrayListOf()
            couponAdapter.setNewData(activities)
            if (activities.isEmpty()) {
                statusLayoutManager?.showEmptyLayout()
            } else {
                statusLayoutManager?.showSuccessLayout()
            }
        })
    }

    private fun couponAcquire(activityId: String) {
        viewModel.couponAcquire(
            CouponAcquireBean(UserConfig.getSingleton()?.userId()!!, memberInfo.memberMobile, activityId)
        ).observe(this, Observer {
            if (it.isSuccess) {
                // A fixed success text is used when the server sends no msg.
                ToastUtils.showShort(this, it.msg ?: "发送成功")
                // autoRefresh shows the indicator and fires the refresh listener, which reloads
                // the list.
                smartRefreshLayout.autoRefresh()
            } else {
                ToastUtils.showShort(this, it.msg)
            }
        })
    }

    override fun onCustomerChildClick(view: View?) {

    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {

    }
}
