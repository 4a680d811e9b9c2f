/*
 * Shows one member's details as label/value rows in a pull-to-refresh list. A refresh runs a chain
 * of requests one after another: three dictionary requests (importance, nature, stickiness) keyed
 * by the shared drawerType field, then the member-info request. Each dictionary success stores its
 * list and sets drawerType to the next type before requesting again. setMemberInfo turns coded
 * member fields into labels using the stored dictionaries and hands the rows to the adapter. Any
 * failed request shows a toast, stops the refresh indicator and switches to the empty layout.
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
import com.privevo.baoyingapp.app.manager.MemberInfoDisplayManager
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.adapter.MemberInfoAdapter
import com.privevo.baoyingapp.ui.member.entity.Dict
import com.privevo.baoyingapp.ui.member.entity.MemberInfoEntity
import com.privevo.baoyingapp.ui.member.entity.MemberInfoItemEntity
import com.privevo.baoyingapp.ui.member.entity.PreparationEntity
import com.privevo.baoyingapp.ui.member.viewmodel.MemberViewModel
import kotlinx.android.synthetic.main.fragment_member_info.*

class MemberInfoFragment : NewBaseFragment<MemberViewModel>(), OnStatusChildClickListener {

    private var statusLayoutManager: StatusLayoutManager? = null
    private val memberInfoAdapter = MemberInfoAdapter()
    private var memberMobile = ""
    // Serves both as the request parameter and as the step of the chain. The response handler
    // reads it to decide which list a result fills, so it must not change between sending a
    // request and handling its response.
    private var drawerType = ""                                     //筹备信息请求参数（词典）
    private var stickinessDictList: List<Dict> = emptyList()        //筹备信息（粘合度-词典）
    private var natureDictList: List<Dict> = emptyList()            //筹备信息（性质-词典）
    private var importanceTypeDictList: List<Dict> = emptyList()    //筹备信息（重要性-词典）

    override fun layoutId(): Int {
        return R.layout.fragment_member_info
    }

    // The refresh listener set in setListener is what starts the requests, so dataRefresh is only
    // meaningful after initView has run.
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        //列表阴影圆角
        qmuiLiner?.setRadiusAndShadow(20, 3, 0.5F)
        //加载状态初始化
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerView, requireActivity(), this)
        //列表不加载更多
        smartRefreshLayout.setEnableLoadMore(false)
        //创建列表
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = memberInfoAdapter
        setListener()
    }

    //刷新列表
    fun dataRefresh(memberMobile: String) {
        // Stored here but read only at the end of the chain, when getMemberInfo builds its
        // request.
        this.memberMobile = memberMobile
        smartRefreshLayout.autoRefresh()
    }

    companion object {
        fun getInstance(): MemberInfoFragment {
            return MemberInfoFragment()
        }
    }

    private fun setListener() {
        //设置刷新事件监听
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Left empty because load-more is disabled in initView.
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Each refresh restarts the chain at the importance type, so all three
                // dictionaries are fetched again before the member info.
                drawerType = "member_importance_type"
                getPreparationList()
            }
        })
    }

    //获取对应的筹备信息
    private fun getPreparationList() {
        val map = mapOf(
            "type" to drawerType
        )
        // A full successful refresh makes four requests: importance, then nature, then stickiness,
        // then member info. A success while drawerType matches none of the three types does
        // nothing, and the refresh indicator stays on.
        viewModel.getPreparationList(map).observe(this, Observer<BaseResult<PreparationEntity>> {
            if (it.isSuccess) {
                if (drawerType == "member_importance_type") {
                    importanceTypeDictList = it.data.dictList
                    drawerType = "member_nature"
                    getPreparationList()
                } else if (drawerType == "member_nature") {
                    natureDictList = it.data.dictList
                    drawerType = "member_stickiness"
                    getPreparationList()
                } else if (drawerType == "member_stickiness") {
                    stickinessDictList = it.data.dictList
                    drawerType = ""
                    getMemberInfo()
                }
            } else {
                // The chain stops here. Dictionaries already fetched in this refresh keep their
                // new lists, and later ones keep whatever the previous refresh stored.
                ToastUtils.showShort(requireActivity(), it.msg)
                smartRefreshLayout.finishRefresh()
                statusLayoutManager?.showEmptyLayout()
            }
        })
    }

    //获取会员信息
    private fun getMemberInfo() {
        // The !! throws if the user id expression is null, before any request is sent.
        viewModel.getMemberInfo(
            mapOf(
                Pair("userId", UserConfig.singleton?.userId()!!),
                Pair("memberMobile", memberMobile)
            )
        ).observe(viewLifecycleOwner, Observer<BaseResult<MemberInfoEntity>> {
            // The refresh indicator is stopped here whether the request succeeded or failed; a
            // failed dictionary request stops it in getPreparationList.
            smartRefreshLayout.finishRefresh()
            if (it.isSuccess) {
                setMemberInfo(it.data.memberInfo)
            } else {
                ToastUtils.showShort(requireActivity(), it.msg)
                statusLayoutManager?.showEmptyLayout()
            }
        })
    }

    //填充会员详情数据
    private fun setMemberInfo(memberInfo: MemberInfoEntity.MemberBean) {
        val datas = arrayListOf<MemberInfoItemEntity>()
        var memberSex = ""  //性别
        var memberBirthday = ""  //生日
        var memberStickiness = ""  //粘合度
        var memberNature = ""  //身份（用户性质）
        var memberImportance = ""  //维护级别（重要性）

        // Code "1" maps to male and "2" to female; any other value, including null, gives an empty
        // string.
        memberSex = when {
            memberInfo.memberSex == "1" -> "男"
            memberInfo.memberSex == "2" -> "女"
            else -> ""
        }
        memberBirthday = if (memberInfo.memberYinBirthday.isNullOrEmpty()) "" else memberInfo.memberYinBirthday!!
        // The loop scans the whole list without stopping, so with duplicate values the last
        // matching label wins, and no match leaves "". Example: memberStickiness "2" against
        // [{value "1", label A}, {value "2", label B}] gives B.
        memberStickiness = if (stickinessDictList.isNotEmpty() && !memberInfo.memberStickiness.isNullOrEmpty()) {
            var textValue = ""
            for (dictBean in stickinessDictList) {
                if (memberInfo.memberStickiness == dictBean.value) {
                    textValue = dictBean.label
                }
            }
            textValue
        } else {
            ""
        }
        // Same lookup as for stickiness, against the nature dictionary. An empty dictionary, for
        // example after a failed refresh, gives "".
        memberNature = if (natureDictList.isNotEmpty() && !memberInfo.memberNature.isNullOrEmpty()) {
            var textValue = ""
            for (dictBean in natureDictList) {
                if (memberInfo.memberNature == dictBean.value) {
                    textValue = dictBean.label
                }
            }
            textValue
        } else {
            ""
        }
        // Same lookup again, against the importance dictionary fetched first in the chain.
        memberImportance = if (importanceTypeDictList.isNotEmpty() && !memberInfo.memberImportance.isNullOrEmpty()) {
            var textValue = ""
            for (dictBean in importanceTypeDictList) {
                if (memberInfo.memberImportance == dictBean.value) {
                    textValue = dictBean.label
                }
            }
            textValue
        } else {
            ""
        }

        // The order of these adds is the order of rows on screen. Only the name and the phone go
        // through MemberInfoDisplayManager filters; the other fields are shown as received.
        datas.add(MemberInfoItemEntity("姓名", MemberInfoDisplayManager.memberNameFilter(memberInfo.memberName)))
        datas.add(MemberInfoItemEntity("性别", memberSex))
        datas.add(MemberInfoItemEntity("手机号", MemberInfoDisplayManager.memberPhoneFilter(memberInfo.memberMobile)))
        datas.add(MemberInfoItemEntity("注册门店", memberInfo.memberStationname))
        datas.add(MemberInfoItemEntity("所属门店", memberInfo.memberAllotStationname))
        datas.add(MemberInfoItemEntity("所属员工", memberInfo.memberAllotStaffname))
        datas.add(MemberInfoItemEntity("会员等级", memberInfo.reserved15))
        datas.add(MemberInfoItemEntity("消费次数", memberInfo.memberExpenseTime))
        datas.add(MemberInfoItemEntity("消费总额", memberInfo.memberExpenseTotalsum))
        datas.add(MemberInfoItemEntity("当前积分", memberInfo.memberNowIntegral))
        datas.add(MemberInfoItemEntity("工作单位", memberInfo.memberWorkUnit))
        datas.add(MemberInfoItemEntity("业余爱好", memberInfo.memberHobby))
        datas.add(MemberInfoItemEntity("收入", memberInfo.memberIncome))
        datas.add(MemberInfoItemEntity("喜爱品牌", memberInfo.memberLoveBrand))
        datas.add(MemberInfoItemEntity("生日", memberBirthday))
        datas.add(MemberInfoItemEntity("职务", memberInfo.memberDuty))
        datas.add(MemberInfoItemEntity("粘合度", memberStickiness))
        datas.add(MemberInfoItemEntity("身份", memberNature))
        datas.add(MemberInfoItemEntity("微信号", memberInfo.isWechatFriend))
        datas.add(MemberInfoItemEntity("消费习惯", memberInfo.expenseCalendar))
        datas.add(MemberInfoItemEntity("维护级别", memberImportance))
        datas.add(MemberInfoItemEntity("备注", memberInfo.remarks))

        // The list is built from scratch on each successful refresh and passed to the adapter
        // whole.
        memberInfoAdapter.setNewData(datas)
    }

    // These status-layout click callbacks do nothing, so tapping the empty layout does not retry;
    // a new refresh has to come from a pull or from dataRefresh.
    override fun onEmptyChildClick(view: View) {
    }

    override fun onCustomerChildClick(view: View) {
    }

    override fun onErrorChildClick(view: View) {
    }
}
