/*
 * Shows one member's visit screen as three tabs: member info, visit records and expense records.
 * The first and last tabs hand the member's mobile number to fragments in the layout; the records
 * tab pages a list ten at a time through one of two view-model queries, picked by the "type"
 * extra. pageNumber is shared by both query methods: refresh and onResume reset it to 1, and each
 * successful page moves it forward. Tapping a record starts a chain of lookups (member info, then
 * the record user's id, then getApolloId once or twice) that ends by opening a call-record or
 * WeChat-record screen.
 */
package com.privevo.baoyingapp.ui.returnvisit

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.config.UserConfig
import com.privevo.baoyingapp.app.utils.SystemUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.member.fragment.ExpenseRecordFragment
import com.privevo.baoyingapp.ui.member.fragment.MemberInfoFragment
import com.privevo.baoyingapp.ui.returnvisit.adapter.ReturnVisitRecordAdapter
import com.privevo.baoyingapp.ui.returnvisit.entity.ApolloIdRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.viewmodel.ReturnVisitMemberViewModel
import kotlinx.android.synthetic.main.activity_return_visit_record.*

class ReturnVisitRecordActivity : NewBaseActivity<ReturnVisitMemberViewModel>(), OnStatusChildClickListener {

    // Step marker for the tap chain: 1 for a phone visit, 2 for the first WeChat lookup, 3 for the
    // second WeChat lookup. It is set on item click and read, and changed from 2 to 3, in
    // wechatGetApolloId.
    private var recordType = 0
    // Stays null until initView runs, so every use goes through ?. and is skipped before then.
    private var statusLayoutManager: StatusLayoutManager? = null
    // 适配器
    private var returnVisitRecordAdapter = ReturnVisitRecordAdapter()

    // 页码
    private var pageNumber = 1

    // Set from the intent. "1" routes every load to getListMemberCome and "2" to
    // getMemberReturnVisitList; with any other value refresh, load-more and onResume send no
    // request.
    private var type :String =""

    private var apolloId :String =""

    // Sent with every list query, the member-info query and the launched screens. It stays empty
    // if the intent has no "memberMobile" extra.
    private var memberMobile = ""

    // Filled from the member-info reply on each record tap. For WeChat visits it becomes the input
    // of the second getApolloId lookup.
    private var isWechatFriend = ""

    // Input to getApolloId. It is first taken from the getApolloIdByUserId reply, then replaced by
    // isWechatFriend before the step-3 lookup.
    private var userWgjWxId = ""

    // User id from the tapped record; getApolloIdByUserId sends it.
    private var userId = ""

    // Keeps the first WeChat lookup's result so it is still there when the second lookup's reply
    // arrives.
    private var staffWgjId = ""

    // The order matters: positions 0, 1 and 2 match the branches in onTabSelected.
    private var tabNames = arrayListOf("会员信息","回访记录","消费记录")

    // Reads the intent extras before the lists load, because every query and click handler uses
    // memberMobile and type.
    override fun initView(savedInstanceState: Bundle?) {
        setTitle("回访")

        intent.getStringExtra("memberMobile")?.let { memberMobile = it }
        intent.getStringExtra("type")?.let { type = it }

        //启用状态管理
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerView, this, this)

        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ReturnVisitRecordActivity)
            adapter = returnVisitRecordAdapter
        }

        // 仅限店长、导购有权限
        if (UserConfig.singleton?.isShopManager() == true || UserConfig.singleton?.isShopMember()==true) {
            tvAddBt.visibility = View.VISIBLE
            ll_phone_return_visit.visibility = View.VISIBLE
            ll_wechat_return_visit.visibility = View.VISIBLE
            rl_revisit_counts.visibility = View.VISIBLE
        } else {
            tvAddBt.visibility = View.GONE
            ll_phone_return_visit.visibility = View.GONE
            ll_wechat_return_visit.visibility = View.GONE
            rl_revisit_counts.visibility = View.GONE
        }

        // Clears the tabs first so the three from tabNames are the only ones.
        tablayout.removeAllTabs()
        //添加很多个tab到tabLayout
        for(i in 0 until tabNames.size) {
            tablayout.addTab(tablayout.newTab().setText(tabNames[i]))
        }
        // Makes the records tab, position 1, the one shown first.
        tablayout.getTabAt(1)?.select()

    }

    override fun setListener() {
        super.setListener()

        // 新增记录点击
        tvAddBt.setOnClickListener {
            // After a visit is added and this screen comes back, onResume reloads page 1.
            LaunchConfig.startAddReturnVisitActivity(this,memberMobile)
        }

        ll_wechat_return_visit.setOnClickListener {
            SystemUtils.startWeChat(this)
        }

        ll_phone_return_visit.setOnClickListener {
            SystemUtils.callPhonePage(this, memberMobile)
        }

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each branch shows exactly one of the three containers and refreshes only that
                // content.
                when(tab.position){
                    0 ->{
                        smartRefreshLayout.visibility = View.GONE
                        ll_member_info.visibility = View.VISIBLE
                        ll_expense_record.visibility = View.GONE

                        (supportFragmentManager.findFragmentById(R.id.fragment_member_info) as MemberInfoFragment).
                            dataRefresh(memberMobile)
                    }

                    1->{
                        smartRefreshLayout.visibility = View.VISIBLE
                        ll_member_info.visibility = View.GONE
                        ll_expense_record.visibility = View.GONE

                        // Runs onRefresh below, which resets pageNumber to 1 before querying.
                        smartRefreshLayout.autoRefresh()
                    }

                    2->{
                        smartRefreshLayout.visibility = View.GONE
                        ll_member_info.visibility = View.GONE
                        ll_expense_record.visibility = View.VISIBLE

                        (supportFragmentManager.findFragmentById(R.id.fragment_expense_record) as ExpenseRecordFragment).dataRefresh(memberMobile,1)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // 刷新
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 下拉刷新
                pageNumber=1
                // Same type routing as onResume.
                if (type.equals("1")){
                    getListMemberCome()
                }else if (type.equals("2")){
                    getMemberReturnVisitList()
                }

            }

            // Uses pageNumber as left by the last successful page, so the next page is requested
            // without resetting.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // 加载更多
                if (type.equals("1")){
                    getListMemberCome()
                }else if (type.equals("2")){
                    getMemberReturnVisitList()
                }

            }
        })

        // 条目点击
        returnVisitRecordAdapter .setOnItemClickListener { adapter, view, position ->
            // A phone visit opens the visiting staff member's calls with this member, a WeChat
            // visit their chats; a visit of another form opens nothing.
            val item = returnVisitRecordAdapter.data[position]
            recordType = when (item.accessForm) { "电话回访" -> 1; "微信回访" -> 2; else -> return@setOnItemClickListener }
            userId = item.userId
            // The userId sent here is the logged-in user's, not the tapped record's. The reply is
            // only used for isWechatFriend.
            viewModel.getMemberInfo(mapOf("userId" to UserConfig.singleton?.userId().toString(), "memberMobile" to memberMobile))
                .observe(this, Observer {
                    if (it.isSuccess) {
                        isWechatFriend = it.data.memberInfo.isWechatFriend ?: ""
                        // Runs only after isWechatFriend is stored, because the WeChat branch of
                        // wechatGetApolloId reads it.
                        getApolloIdByUserId()
                    } else ToastUtils.showShort(this, it.msg)
                })
        }

    }


    override fun initData() {
    }

    override fun onResume() {
        super.onResume()

        // This reloads from the first page each time the screen resumes, e.g. after a visit is added.
        pageNumber = 1
        if (type.equals("1")){
            getListMemberCome()
        }else if (type.equals("2")){
            getMemberReturnVisitList()
        }

    }

    // 获取阿波罗id
    private fun getApolloIdByUserId() {
        val params = HashMap<String, String>()
        // Uses the userId saved from the tapped record.
        params["userId"] = userId
        viewModel.getApolloIdByUserId(params)
                .observe(this, Observer {
                    if (it.isSuccess()) {
                        // A null or empty id ends the chain with a "no record" toast.
                        if (it.data.user.userWgjWxId.isNullOrEmpty()) {
                            ToastUtils.showShort(this,"暂无记录")
                        } else {
                            userWgjWxId = it.data.user.userWgjWxId.toString()
                            if (userWgjWxId.isNullOrEmpty()) {
                                ToastUtils.showShort(this,"暂无记录")
                                return@Observer
                            }
                            // Both record types take the same next step; recordType decides what
                            // happens when the getApolloId reply arrives.
                            if (recordType == 1) {
                                 wechatGetApolloId()
                            } else if (recordType == 2) {
                                 wechatGetApolloId()
                            }
                        }
                    } else {
                        ToastUtils.showShort(this,it.msg)
                    }
                })
    }

    // 获取阿波罗Id
    private fun wechatGetApolloId() {
        viewModel.getApolloId(ApolloIdRequestEntity(userWgjWxId))
                .observe(this, Observer {
                    // This reply is checked with isSuccess1, not the isSuccess used by the other
                    // replies.
                    if (it.isSuccess1()) {
                        if (it.data.apolloId.isNullOrEmpty()) {
                            ToastUtils.showShort(this,"暂无记录")
                            return@Observer
                        }
                        // Phone visit: the first result opens the call records with the member's
                        // mobile number.
                        if (recordType == 1) {
                            LaunchConfig.startCallRecordActivity(this,it.data.apolloId.toString(), memberMobile)
                        } else if (recordType == 2) {
                            // WeChat trace: with recordType 2 the first result goes into
                            // staffWgjId, isWechatFriend becomes the new lookup input and
                            // recordType becomes 3. The second reply then opens the chat screen
                            // with staffWgjId and the second result. An empty isWechatFriend stops
                            // the chain before the second lookup.
                            if(isWechatFriend.isNullOrEmpty()){
                                ToastUtils.showShort(this,"暂无记录")
                                return@Observer
                            }
                            staffWgjId = it.data.apolloId.toString()
                            userWgjWxId = isWechatFriend
                            recordType = 3
                            wechatGetApolloId()
                        } else if (recordType == 3) {
                            LaunchConfig.startWechatRecordActivity(this, staffWgjId, it.data.apolloId.toString())
                        }
                    } else {
                        ToastUtils.showShort(this,it.msg)
                    }
                })
    }

    /**
     * 会员回访记录
     */
    fun getMemberReturnVisitList(){
        // Both query methods send the same four parameters; only the view-model call differs.
        val params = LinkedHashMap<String, String>()
        params["userId"] = UserConfig.singleton?.userId().toString()
        params["memberMobile"] = memberMobile
        params["pageNo"] = pageNumber.toString()
        // The page size is fixed at 10, and the server's pageTotal counts pages of this size.
        params["pageSize"] = "10"
        viewModel.getMemberReturnVisitList(params)
            .observe(this, Observer {
                // This is called for both pull-to-refresh and load-more results, so the refresh
                // indicator always stops; a failed load-more stops as well.
                smartRefreshLayout.finishRefresh()
                if (!it.isSuccess) {
                    smartRefreshLayout.finishLoadMore()
                    ToastUtils.showShort(this, it.msg)
                    return@Observer
                }

                // The counts are joined into the text first. A null or empty count is then
                // replaced with 0, so "null" is never left on screen.
                tv_other_phone_counts.text = "他人电话回访人数："+it.data.otherCallNum
                tv_other_wechat_counts.text = "他人微信回访人数："+it.data.otherWeChatNum

                if (it.data.otherCallNum.isNullOrEmpty()){
                    tv_other_phone_counts.text = "他人电话回访人数：0"
                }

                if (it.data.otherWeChatNum.isNullOrEmpty()){
                    tv_other_wechat_counts.text = "他人微信回访人数：0"
                }

                val list = it.data.accessRecordInfoList

                // Page 1 means a refresh or resume, so the adapter's data is replaced, not added
                // to.
                if (pageNumber == 1){
                    // 校验集合是否为空
                    if (list.isNullOrEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        // 无法进行上拉加载
                        smartRefreshLayout.setEnableLoadMore(false)
                        // 无更多数据
                        smartRefreshLayout.finishRefreshWithNoMoreData()
                        return@Observer
                    } else {
                        // The page only advances after a non-empty first page, so the next
                        // load-more asks for page 2; load-more is on again after an empty list.
                        smartRefreshLayout.setEnableLoadMore(true)
                        pageNumber += 1
                        returnVisitRecordAdapter.setNewData(list)
                    }
                }else{
                    // Trace with pageTotal 3: pages 1, 2 and 3 arrive and pageNumber reaches 4.
                    // The next load-more asks for pageNo 4, 4 > 3 holds, and nothing is appended;
                    // load-more stops with no more data.
                    if (pageNumber > it.data.pageTotal.toInt()) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@Observer
                    } else {
                        returnVisitRecordAdapter.addData(list)
                        smartRefreshLayout.finishLoadMore(true)
                        pageNumber += 1
                    }
                }

                // Reached after a non-empty first page or an appended later page; it swaps any
                // earlier empty layout back to the list.
                statusLayoutManager?.showSuccessLayout()
            })
    }

    /**
     * 会员来回访记录
     */
    fun getListMemberCome(){
        // Same paging and count handling as getMemberReturnVisitList, but the data comes from
        // getMemberReturnRecord.
        val params = LinkedHashMap<String, String>()
        params["userId"] = UserConfig.singleton?.userId().toString()
        params["memberMobile"] = memberMobile
        params["pageNo"] = pageNumber.toString()
        params["pageSize"] = "10"
        viewModel.getMemberReturnRecord(params)
            .observe(this, Observer {
                // Stops the refresh indicator for every reply, whether it came from a refresh or a
                // load-more.
                smartRefreshLayout.finishRefresh()
                if (!it.isSuccess) {
                    smartRefreshLayout.finishLoadMore()
                    ToastUtils.showShort(this, it.msg)
                    return@Observer
                }

                tv_other_phone_counts.text = "他人电话回访人数："+it.data.otherCallNum
                tv_other_wechat_counts.text = "他人微信回访人数："+it.data.otherWeChatNum

                if (it.data.otherCallNum.isNullOrEmpty()){
                    tv_other_phone_counts.text = "他人电话回访人数：0"
                }

                if (it.data.otherWeChatNum.isNullOrEmpty()){
                    tv_other_wechat_counts.text = "他人微信回访人数：0"
                }

                val list = it.data.accessRecordInfoList

                // An empty first page shows the empty layout and turns load-more off until the
                // next non-empty first page.
                if (pageNumber == 1){
                    // 校验集合是否为空
                    if (list.isNullOrEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        // 无法进行上拉加载
                        smartRefreshLayout.setEnableLoadMore(false)
                        // 无更多数据
                        smartRefreshLayout.finishRefreshWithNoMoreData()
                        return@Observer
                    } else {
                        smartRefreshLayout.setEnableLoadMore(true)
                        pageNumber += 1
                        returnVisitRecordAdapter.setNewData(list)
                    }
                }else{
                    // The check is made after the request for pageNumber was sent, so the page
                    // past the last one is requested once before loading stops.
                    if (pageNumber > it.data.pageTotal.toInt()) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@Observer
                    } else {
                        returnVisitRecordAdapter.addData(list)
                        smartRefreshLayout.finishLoadMore(true)
                        pageNumber += 1
                    }
                }

                statusLayoutManager?.showSuccessLayout()
            })
    }

    // The status-layout child clicks are required by OnStatusChildClickListener and do nothing
    // here.
    override fun onCustomerChildClick(view: View) {

    }

    override fun onEmptyChildClick(view: View) {

    }

    override fun onErrorChildClick(view: View) {

    }

    // Layout that holds the views used through synthetic accessors, such as recyclerView,
    // tablayout and smartRefreshLayout.
    override fun layoutId(): Int {
        return R.layout.activity_return_visit_record
    }


}
