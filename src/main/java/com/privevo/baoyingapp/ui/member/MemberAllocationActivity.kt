/*
 * Lets a user assign a member, identified by the mobile number passed in the intent, to a staff
 * member. After the loading layout is shown, three requests run in a chain: allocation info
 * (referrer and staff list), then the importance-type dictionary, then the member's details. Each
 * request starts only when the previous one succeeds, and any failure shows a toast and the empty
 * layout. The details are rendered as label/value rows in a list. A staff member picked from a
 * drop-down popup sets staffId, and the confirm button submits the allocation and closes the
 * screen on success.
 */
package com.privevo.baoyingapp.ui.member

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.manager.MemberInfoDisplayManager
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.utils.setRoundButton
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.MemberAllocationAdapter
import com.privevo.baoyingapp.ui.member.adapter.StaffAdapter
import com.privevo.baoyingapp.ui.member.entity.AllocationInfoEntity
import com.privevo.baoyingapp.ui.member.entity.Dict
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity
import com.privevo.baoyingapp.ui.member.entity.MemberInfoItemEntity
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel

/**
 * 描述：会员分配
 *
 */
class MemberAllocationActivity : NewBaseActivity<MemberViewModel>(), OnStatusChildClickListener{

    /**
     * Null until initView builds it over rl_content with this activity as the child-click
     * listener; every use goes through ?., so calls made before that do nothing.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    private var memberAllocationAdapter = MemberAllocationAdapter()
    private var memberMobile = ""
    /**
     * Filled by getPreparationList; setMemberInfo turns the member's importance value into a label
     * through it, and the request chain makes sure it is loaded before getMemberInfo runs.
     */
    private var importanceTypeDictList: List<Dict> = listOf()
    /**
     * Starts empty and is replaced wholesale by the server's user list, so opening the picker
     * before that reply arrives shows an empty popup.
     */
    private var staffList = ArrayList<AllocationInfoEntity.StaffBean>()
    /**
     * Set from the allocation info before getMemberInfo is called, so it is ready when
     * setMemberInfo builds the last row.
     */
    private var referrer = ""
    /**
     * Empty means no staff member has been picked yet; only the popup's item click sets it, and
     * the confirm button will not submit while it is empty.
     */
    private var staffId = ""

    override fun layoutId(): Int = R.layout.activity_member_allocation

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("会员分配")
        findViewById<QMUILinearLayout>(R.id.qmuiLiner)?.setRadiusAndShadow(20, 3, 0.5f)
        findViewById<QMUILinearLayout>(R.id.qmuiLiner_select)?.setRadiusAndShadow(20, 3, 0.5f)
        findViewById<TextView>(R.id.tv_confirm).setRoundButton(this)
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(this.findViewById(R.id.rl_content), this, this)
    }

    override fun initData() {
        // This key is sent with every request this screen makes, including the final allocation.
        memberMobile = intent.getStringExtra("memberMobile")
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = memberAllocationAdapter
        // The loading layout goes up before the request, so an answer that comes back at once
        // still replaces it.
        statusLayoutManager?.showLoadingLayout()
        getAllocationInfo()
    }

    override fun setListener() {
        super.setListener()
        findViewById<QMUILinearLayout>(R.id.qmuiLiner_select).setOnClickListener {
            showPopWindow(findViewById<QMUILinearLayout>(R.id.qmuiLiner_select), staffList)
        }
        findViewById<TextView>(R.id.tv_confirm)?.setOnClickListener {
            if (staffId.isEmpty()) {
                ToastUtils.showShort(this, "请选择员工")
                return@setOnClickListener
            }
            memberAllocation(memberMobile, staffId)
        }
    }

    /**
     * 获取会员分配信息
     */
    private fun getAllocationInfo() {
        viewModel.getAllocationInfo(
            mapOf(
                "userId" to UserConfig.singleton?.userId()!!,
                "memberMobile" to memberMobile
            )
        )
            .observe(this, Observer {
                when {
                    it.isSuccess -> {
                        referrer = it.data.referrer
                        staffList = it.data.userList
                        // The dictionary request starts only here, so the chain stops at the first
                        // failing step and no later request is sent.
                        getPreparationList()
                    }
                    else -> {
                        ToastUtils.showShort(this, it.msg)
                        statusLayoutManager?.showEmptyLayout()
                    }
                }
            })
    }

    /**
     * 获取字典表
     */
    private fun getPreparationList() {
        viewModel.getPreparationList(
            mapOf(
                "type" to "member_importance_type"
            )
        )
            .observe(this, Observer {
                when {
                    it.isSuccess -> {
                        importanceTypeDictList = it.data.dictList
                        getMemberInfo()
                    }
                    else -> {
                        ToastUtils.showShort(this, it.msg)
                        statusLayoutManager?.showEmptyLayout()
                    }
                }
            })
    }

    /**
     * 获取会员信息
     */
    private fun getMemberInfo() {
        viewModel.getMemberInfo(
            mapOf(
                "userId" to UserConfig.singleton?.userId()!!,
                "memberMobile" to memberMobile
            )
        )
            .observe(this, Observer {
                when {
                    it.isSuccess -> {
                        setMemberInfo(it.data.memberInfo)
                        // The success layout appears only after all three chained requests have
                        // succeeded.
                        statusLayoutManager?.showSuccessLayout()
                    }
                    else -> {
                        ToastUtils.showShort(this, it.msg)
                        statusLayoutManager?.showEmptyLayout()
                    }
                }
            })
    }

    private fun setMemberInfo(memberInfo: MemberInfoEntity.MemberBean){
        val list = ArrayList<MemberInfoItemEntity>()
        var importanceType = ""
        // The lookup runs only when both the dictionary and the member's value are non-empty;
        // otherwise, or when no entry matches, the maintenance-level row shows an empty string.
        // The loop does not stop at a match, so with duplicate values the last match wins: value
        // "2" against entries ("1","A") and ("2","B") gives "B".
        if (importanceTypeDictList.isNotEmpty() && !memberInfo.memberImportance.isNullOrEmpty()) {
            importanceTypeDictList.forEach{
                if (memberInfo.memberImportance == it.value) {
                    importanceType = it.label
                }
            }
        }
        // Rows appear in the order they are added; name and mobile pass through
        // MemberInfoDisplayManager filters, while the WeChat field and referrer are shown as
        // received.
        list.add(MemberInfoItemEntity("客户名称", MemberInfoDisplayManager.memberNameFilter(memberInfo.memberName)))
        list.add(MemberInfoItemEntity("客户手机号", MemberInfoDisplayManager.memberPhoneFilter(memberInfo.memberMobile)))
        list.add(MemberInfoItemEntity("客户微信号", memberInfo.isWechatFriend))
        list.add(MemberInfoItemEntity("维护级别", importanceType))
        list.add(MemberInfoItemEntity("推荐分配人", referrer))
        memberAllocationAdapter.setNewData(list)
    }

    /**
     * 展示弹窗
     * @param parentView 锚点控件，弹窗显示在其下方
     */
    private fun showPopWindow(parentView: View, staffList: List<AllocationInfoEntity.StaffBean>) {
        //加载弹窗布局
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.view_popwindow_staff, null);
        //new出实例，并设置宽高
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Outside-touchable and focusable are set together with a background drawable so that a
        // tap outside the window dismisses it.
        popupWindow.setTouchable(true)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(BitmapDrawable());
        //各个控件绑定数据资源和点击事件
        contentView.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(this)
        // A new window and adapter are built on each tap of the selector, and they show whatever
        // staffList holds at that moment.
        val staffAdapter = StaffAdapter()
        contentView.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = staffAdapter
        staffAdapter.setNewData(staffList)
        // position indexes the adapter's own data, so the chosen entry's id and name stay paired.
        // A pick also updates tv_select_staff and closes the popup.
        staffAdapter.setOnItemClickListener { _, _, position ->
            staffId = staffAdapter.data[position].staffId
            findViewById<TextView>(R.id.tv_select_staff).text = staffAdapter.data[position].staffName
            popupWindow.dismiss()
        }
        //最终在父控件下方显示弹窗
        popupWindow.showAsDropDown(parentView)
    }

    /**
     * 通用重试
     */
    override fun onCustomerChildClick(view: View?) {
    }

    /**
     * 空数据视图重试
     */
    override fun onEmptyChildClick(view: View?) {
    }

    /**
     * 加载错误视图重试
     */
    override fun onErrorChildClick(view: View?) {
    }

    /**
     * These parameters shadow the fields of the same name; the confirm handler passes the fields
     * themselves.
     */
    private fun memberAllocation(memberMobile: String, staffId: String) {
        viewModel.memberAllocation(
            mapOf(
                "userId" to UserConfig.singleton?.userId()!!,
                "memberMobile" to memberMobile,
                "staffId" to staffId
            )
        )
            .observe(this, Observer {
                when {
                    // On failure only a toast shows and the screen stays open, so the user can tap
                    // confirm again with the same selection.
                    it.isSuccess -> {
                        ToastUtils.showShort(this, "会员分配成功")
                        finish()
                    }
                    else -> ToastUtils.showShort(this, it.msg)
                }
            })
    }
}
