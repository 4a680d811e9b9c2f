/*
 * Binds each member row of a list: masked phone and name, a one-based row number, total spend, VIP
 * badge, sex, selection icon, expand state, visited highlight and pin marker, plus a nested
 * four-column grid of action buttons. getFunctionList picks the action buttons from the current
 * user's role and the type field. Clicks on them either go through LaunchConfig or start one of
 * three request flows. Each flow builds a MemberViewModel, posts userId and memberMobile, and
 * observes the result with mContext cast to LifecycleOwner, so the adapter needs a context that is
 * one. The WeChat flow chains a fetch, a dialog and an edit request, while the pin flow updates
 * the row's up field and redraws it.
 */
package com.privevo.baoyingapp.ui.member.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.listener.OnConfirmClickListener
import com.privevo.baoyingapp.app.manager.MemberInfoDisplayManager
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.decoration.GridSpaceItemDecoration
import com.privevo.baoyingapp.ui.member.dialog.WeChatEditDialog
import com.privevo.baoyingapp.ui.member.entity.FunctionBean
import com.privevo.baoyingapp.ui.member.entity.MemberInfo
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEditBean
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel

/**
 * Holds MemberInfo rows inflated from item_member_record. Taps on rl_member_info and iv_select are
 * registered as child clicks, so the owner handles them through the adapter's child click
 * listener.
 */
class MemberAdapter : BaseQuickAdapter<MemberInfo, BaseViewHolder>(R.layout.item_member_record) {

    /**
     * When true, every row shows iv_select with the selected or unselected icon from its
     * isSelected flag. When false, the icon is hidden. Rows only reflect a change after they are
     * rebound.
     */
    var selectStatus: Boolean = false

    /**
     * Launches the edit screen with request code 1, so it must be set before an edit button is
     * tapped.
     */
    var fragment: Fragment? = null

    /**
     * Only the value 2 matters here: together with the shop-manager role it picks the eight-button
     * list in getFunctionList.
     */
    var type = 0


    /**
     * Runs on every bind, so each view state is set in both branches. A recycled holder would
     * otherwise keep the previous member's badge, icons or colours.
     */
    override fun convert(helper: BaseViewHolder?, item: MemberInfo?) {
        val rootView = helper?.getView<QMUILinearLayout>(R.id.qumui_root)
        rootView?.setRadius(20)
        rootView?.shadowColor = ContextCompat.getColor(mContext, R.color.white)

        helper?.setText(R.id.tv_phone, MemberInfoDisplayManager.memberPhoneFilter(item?.memberMobile))
        helper?.setText(R.id.tv_name, MemberInfoDisplayManager.memberNameFilter(item?.memberName))
        // layoutPosition is zero-based, so the first row reads 1.
        helper?.setText(R.id.tv_number, (helper.layoutPosition + 1).toString())
        // A null or empty total is shown as 0; for example, null gives 总消费 0.
        helper?.setText(R.id.tv_consume, "总消费 ${if(item?.memberExpenseTotalsum.isNullOrEmpty()) "0" else item?.memberExpenseTotalsum}")

        // reserved15 carries the VIP label. Each known label shows iv_vip with its own image, and
        // any other value, null included, hides it. In this adapter library, setGone(id, true)
        // makes the view visible.
        when (item?.reserved15) {
            "VIP" -> {
                helper?.setGone(R.id.iv_vip, true)
                helper?.setImageResource(R.id.iv_vip, R.mipmap.vip_v)
            }
            "至尊VIP" -> {
                helper?.setGone(R.id.iv_vip, true)
                helper?.setImageResource(R.id.iv_vip, R.mipmap.zhizun)
            }
            "白金VIP" -> {
                helper?.setGone(R.id.iv_vip, true)
                helper?.setImageResource(R.id.iv_vip, R.mipmap.baijin)
            }
            "企业VIP" -> {
                helper?.setGone(R.id.iv_vip, true)
                helper?.setImageResource(R.id.iv_vip, R.mipmap.qiye)
            }
            else -> {
                helper?.setGone(R.id.iv_vip, false)
            }
        }

        // Sex codes 1 and 2 map to the two labels. Any other value clears the text, so a recycled
        // row shows nothing stale.
        helper?.setText(R.id.tv_sex, if (item?.memberSex == "1") "男" else if (item?.memberSex == "2") "女" else "")

        if (selectStatus) {
            helper?.setGone(R.id.iv_select, true)

            if (item?.isSelected == true) {
                helper?.setImageResource(R.id.iv_select, R.mipmap.icon_selected)
            } else {
                helper?.setImageResource(R.id.iv_select, R.mipmap.icon_no_select)
            }
        } else {
            helper?.setGone(R.id.iv_select, false)
        }

        val llExpande = helper?.getView<LinearLayout>(R.id.ll_expande) //收缩内容
        val ivArrow = helper?.getView<ImageView>(R.id.iv_arrow) //收缩箭头
        if (item?.isExpand == true) {
            //展开布局，箭头向上
            llExpande?.visibility = View.VISIBLE
            ivArrow?.setBackgroundResource(R.mipmap.icon_black_arrow_top)
        } else {
            //收缩布局，箭头向下
            llExpande?.visibility = View.GONE
            ivArrow?.setBackgroundResource(R.mipmap.icon_black_arrow_down)
        }

        // An isMonthAcc of 1 tints the info block and shows iv_return_visit. Any other value
        // restores white and hides the icon.
        if (item?.isMonthAcc == "1") {
            //已回访背景色
            helper?.setBackgroundColor(R.id.rl_member_info, ContextCompat.getColor(mContext, R.color.color_d2daeb))
            helper?.setGone(R.id.iv_return_visit,true)


        } else {
            helper?.setBackgroundColor(R.id.rl_member_info, ContextCompat.getColor(mContext, R.color.white))
            helper?.setGone(R.id.iv_return_visit,false)


        }

        // An up value of 0 marks a pinned member, so the pin icon is visible only then. The same
        // coding drives the to_top button label and the toggle below.
        helper?.setGone(R.id.iv_is_top, item?.up == "0" )


        val rvFunction = helper?.getView<RecyclerView>(R.id.rv_function)

        // A new grid manager is set on each bind, but the spacing decoration is added only when
        // none exists, so rebinding a recycled row does not stack spacing.
        rvFunction?.layoutManager = GridLayoutManager(mContext, 4)
        if (rvFunction?.itemDecorationCount == 0) rvFunction?.addItemDecoration(
            GridSpaceItemDecoration(
                4,
                20,
                20
            )
        )
        // A fresh action adapter is created on each bind. Its click listener captures this row's
        // item and holder.
        val functionAdapter by lazy { MemberFunctionAdapter() }

        rvFunction?.adapter = functionAdapter
        functionAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
             // The action id decides the path: three ids run local flows, and every other id goes
             // to LaunchConfig.routerByConfig together with the member.
             when (functionAdapter.data[position].id) {
                    "wechat_edit" -> {
                        getMemberInfo(item?.memberMobile!!)
                    }
                    "edit" -> {
                        LaunchConfig.startMemberInfoEditActivityForResult(fragment!!,1, item?.memberMobile!!)
                    }
                    "to_top" -> {
                        // This toggles the pin, as the entry reads: "1" (unpin) is sent when the
                        // member is currently "0" (pinned), and "0" (pin) otherwise.
                        memberToTop(item?.memberMobile!!,if(item.up == "0") "1" else "0",helper!!.layoutPosition)
                    }
                    else -> {
                        LaunchConfig.routerByConfig(mContext, functionAdapter.data[position].id, item!!)
                    }
                }
            }

        }
        // The button list is rebuilt on each bind, since it depends on role, type and the member's
        // up value.
        functionAdapter.setNewData(getFunctionList(item!!))

        helper?.addOnClickListener(R.id.rl_member_info)
        helper?.addOnClickListener(R.id.iv_select)
    }

    /**
     * Buttons are picked by role. A manager gets five record and info buttons. A shop manager with
     * type 2 gets eight, ending with allocation. Anyone else gets twelve, ending with to_top,
     * whose label reads unpin when up is 0 and pin otherwise. Role checks that return null fall
     * through to the last list.
     */
    private fun getFunctionList(memberInfo: MemberInfo): List<FunctionBean> {
        val functionList = ArrayList<FunctionBean>()
        if (UserConfig.getSingleton()?.isManager() == true) {
            functionList.add(FunctionBean("return_visit_record", "回访会员", R.mipmap.icon_return_visit_record))
            functionList.add(FunctionBean("edit_record", "修改记录", R.mipmap.icon_edit_record))
            functionList.add(FunctionBean("active_record", "活动记录", R.mipmap.icon_active_record))
            functionList.add(FunctionBean("expense_record", "消费记录", R.mipmap.icon_expense_record))
            functionList.add(FunctionBean("info", "详细信息", R.mipmap.icon_info))
        } else if (UserConfig.getSingleton()?.isShopManager() == true && type ==2) {
            functionList.add(FunctionBean("edit", "信息修改", R.mipmap.icon_edit))
            functionList.add(FunctionBean("add_label", "补充标签", R.mipmap.icon_add_label))
            functionList.add(FunctionBean("info", "详细信息", R.mipmap.icon_info))
            functionList.add(FunctionBean("return_visit_record", "回访会员", R.mipmap.icon_return_visit_record))
            functionList.add(FunctionBean("edit_record", "修改记录", R.mipmap.icon_edit_record))
            functionList.add(FunctionBean("active_record", "活动记录", R.mipmap.icon_active_record))
            functionList.add(FunctionBean("expense_record", "消费记录", R.mipmap.icon_expense_record))
            functionList.add(FunctionBean("allocation", "分配员工", R.mipmap.icon_allocation))

        }

        else {
            functionList.add(FunctionBean("edit", "信息修改", R.mipmap.icon_edit))
            functionList.add(FunctionBean("add_label", "补充标签", R.mipmap.icon_add_label))
            functionList.add(FunctionBean("info", "详细信息", R.mipmap.icon_info))
            functionList.add(FunctionBean("return_visit_record", "回访会员", R.mipmap.icon_return_visit_record))
            functionList.add(FunctionBean("edit_record", "修改记录", R.mipmap.icon_edit_record))
            functionList.add(FunctionBean("active_record", "活动记录", R.mipmap.icon_active_record))
            functionList.add(FunctionBean("expense_record", "消费记录", R.mipmap.icon_expense_record))
            functionList.add(FunctionBean("send_coupon", "发优惠券", R.mipmap.icon_send_coupon))
            functionList.add(FunctionBean("add_activties", "添加活动", R.mipmap.icon_add_activties))
            functionList.add(FunctionBean("call_phone", "拨打电话", R.mipmap.icon_call_phone))
            functionList.add(FunctionBean("wechat_edit", "维护微信", R.mipmap.icon_wechat_edit))
            if (memberInfo.up == "0") functionList.add(FunctionBean("to_top", "取消置顶", R.mipmap.icon_member_to_top))
            else functionList.add(FunctionBean("to_top", "置顶", R.mipmap.icon_member_to_top))

        }
        return functionList
    }

    /**
     * Fetches the member's full record and opens the WeChat dialog with it. On failure, the server
     * message is shown as a toast instead.
     */
    private fun getMemberInfo(memberMobile: String) {
        val viewModel = MemberViewModel()
        val params = LinkedHashMap<String, String>()
        params["userId"] = UserConfig.getSingleton()?.userId()!!
        params["memberMobile"] = memberMobile
        // The observer is tied to mContext's lifecycle, so it stops receiving once that owner is
        // destroyed.
        viewModel.getMemberInfo(params).observe(mContext as LifecycleOwner, object : Observer<BaseResult<MemberInfoEntity>> {
            override fun onChanged(result: BaseResult<MemberInfoEntity>) {
                if (result.isSuccess) {
                    showWeChatEditDialog(mContext, memberMobile, result.data.memberInfo)
                } else {
                    ToastUtils.showShort(mContext, result.msg)
                }
            }
        })
    }

    /**
     * Copies the fetched profile into an edit bean unchanged except for isWechatFriend, which
     * takes the dialog's value. The edit request therefore resubmits the rest of the profile as it
     * was.
     */
    private fun showWeChatEditDialog(context: Context, memberMobile: String, memberInfo: MemberInfoEntity.MemberBean) {
        WeChatEditDialog.start(context, memberInfo, object : OnConfirmClickListener<String> {
            override fun onConfirmClick(data: String) {
                val editBean = MemberInfoEditBean().apply {
                    memberName = memberInfo.memberName
                    memberSex = memberInfo.memberSex
                    memberWorkUnit = memberInfo.memberWorkUnit
                    memberHobby = memberInfo.memberHobby
                    memberIncome = memberInfo.memberIncome
                    memberLoveBrand = memberInfo.memberLoveBrand
                    // A null or empty memberYinBirthday is sent as an empty string, so Gson writes
                    // the key instead of dropping it.
                    memberYinBirthday = if (memberInfo.memberYinBirthday.isNullOrEmpty()) "" else memberInfo.memberYinBirthday
                    memberDuty = memberInfo.memberDuty
                    memberImportance = memberInfo.memberImportance
                    memberStickiness = memberInfo.memberStickiness
                    memberNature = memberInfo.memberNature
                    isWechatFriend = data
                    expenseCalendar = memberInfo.expenseCalendar
                    remarks = memberInfo.remarks
                }
                memberInfoEdit(memberMobile, editBean)
            }

        })
    }

    /**
     * Sends the whole bean as one JSON string under the params key, alongside userId and
     * memberMobile. The result is reported only as a toast, and no row is redrawn.
     */
    private fun memberInfoEdit(memberMobile: String, editBean: MemberInfoEditBean) {
        val viewModel = MemberViewModel()
        val params = LinkedHashMap<String, String>()
        params["userId"] = UserConfig.getSingleton()?.userId()!!
        params["memberMobile"] = memberMobile
        params["params"] = Gson().toJson(editBean)
        viewModel.memberInfoEdit(params).observe(mContext as LifecycleOwner, object : Observer<BaseResult<Any>> {
            override fun onChanged(result: BaseResult<Any>) {
                if (result.isSuccess) {
                    ToastUtils.showShort(mContext, "微信更改成功")
                } else {
                    ToastUtils.showShort(mContext, result.msg)
                }
            }
        })
    }

    /**
     * Sends the requested up value. On success, it writes that value into the row at position and
     * redraws it, which flips the pin icon and the to_top label. For example, a pinned row (up 0)
     * sends 1, shows the unpin toast and then shows the 置顶 button.
     */
    private fun memberToTop(memberMobile: String, up: String, position: Int) {
        val viewModel = MemberViewModel()
        val params = LinkedHashMap<String, String>()
        params["userId"] = UserConfig.getSingleton()?.userId()!!
        params["memberMobile"] = memberMobile
        params["up"] = up
        viewModel.memberToTop(params).observe(mContext as LifecycleOwner, object : Observer<BaseResult<Any>> {
            override fun onChanged(result: BaseResult<Any>) {
                if (result.isSuccess) {
                    ToastUtils.showShort(mContext, if(up == "0") "置顶成功" else "取消置顶成功")
                    // position is the holder's layoutPosition taken when the button was tapped.
                    val memberInfo = this@MemberAdapter.data[position]
                    memberInfo.up = up
                    notifyItemChanged(position)
                } else {
                    ToastUtils.showShort(mContext, result.msg)
                }
            }
        })
    }

}
