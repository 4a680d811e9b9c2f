/*
 * Shows the chat records between the two parties whose ids arrive as intent extras, in a list with
 * two tabs. Tab "1" is loaded page by page for the chosen date range, and tab "2" is loaded as one
 * whole list. Tab taps set type and call autoRefresh, which reaches onRefresh, which picks getList
 * or getOtherList. onResume reloads the current tab every time the screen returns. Tapping a row
 * that has an audio url plays it through the single shared MediaPlayer and animates that row's
 * bubble; lastPosition tracks the row tapped last.
 */
package com.privevo.baoyingapp.ui.returnvisit

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.BaseResult
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.utils.DateChoseUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.utils.setRoundButtonTextColor
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.returnvisit.adapter.WechatItemAdapter
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatElement
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordRequestOtherEntity
import com.privevo.baoyingapp.ui.returnvisit.viewmodel.RecordViewModel
import kotlinx.android.synthetic.main.activity_wechat_record.*

class WechatRecordActivity :NewBaseActivity<RecordViewModel>(), OnStatusChildClickListener{

    /**
     * 布局管理
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    // Starts empty; setNewData replaces its rows on page 1 and on the "2" tab, and addData appends
    // later pages.
    var adapter = WechatItemAdapter(arrayListOf())
    // The next page to request, not the page shown. It resets to 1 on refresh and goes up only
    // after a page with rows has arrived.
    private var pageNumber = 1
    private var datePicker: DateChoseUtils? = null
    // "1" is selected by tvSelfRecord and "2" by tvOtherRecord. The refresh, load-more and
    // onResume branches all read it.
    private var type = "1"
    // Stays empty when the extra is missing, and is sent as it is in both request types.
    private var apolloId = ""
    private var customerApolloId = ""
    private var currentDate = ""
    // Holds at most one player. Each playing tap creates a new one; getList and onDestroy release
    // it and clear the reference.
    var mMediaPlayer: MediaPlayer? = null

    override fun layoutId(): Int {
        return R.layout.activity_wechat_record
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("微信聊天记录")
        // getStringExtra gives null for a missing key, so let leaves the default in place.
        intent.getStringExtra("apolloId")?.let {
            apolloId = it
        }
        intent.getStringExtra("customerApolloId")?.let {
            customerApolloId = it
        }
        // Wraps recyclerView so it can be swapped for loading, empty or success layouts; this
        // activity receives the child-click callbacks.
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(recyclerView, this, this)

        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.adapter = adapter

        smartRefreshLayout.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The other-record list (type "2") has no further pages.
                    if (type == "1") getList() else smartRefreshLayout.finishLoadMoreWithNoMoreData()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // The "2" branch sets no page because that list is fetched whole each time.
                    if(type == "1"){
                        pageNumber = 1
                        getList()
                    }else if(type == "2"){
                        getOtherList()
                    }


                }
            })
        }
        qmuiLinear?.setRadiusAndShadow(60, 5, 0.5f)
        qmuiLinear?.setShadowColor(ContextCompat.getColor(this, R.color.color_BBD1EC))
        // Highlights the self tab at start to match the initial type "1".
        tvSelfRecord?.setRoundButtonTextColor(this)

        tvSelfRecord.setOnClickListener {
            // A tab switch is taken only while the refresh layout is idle (not refreshing or
            // loading more); otherwise the tap does nothing.
            if(smartRefreshLayout.state != RefreshState.None){
                return@setOnClickListener
            }

            type = "1"

            tvSelfRecord?.setRoundButtonTextColor(this)
            tvOtherRecord?.setRoundButtonTextColor(
                    this,
                    R.color.white,
                    R.color.color_333333
            )

            // autoRefresh reaches onRefresh, which loads according to the type just set.
            smartRefreshLayout.autoRefresh()
        }

        tvOtherRecord.setOnClickListener {
            if(smartRefreshLayout.state != RefreshState.None){
                return@setOnClickListener
            }

            type = "2"

            tvSelfRecord?.setRoundButtonTextColor(
                    this,
                    R.color.white,
                    R.color.color_333333
            )
            tvOtherRecord?.setRoundButtonTextColor(this)

            smartRefreshLayout.autoRefresh()
        }

        datePicker = DateChoseUtils(this)

        // The lambda's type parameter hides the field of the same name. Both branches set the same
        // labels, and no reload starts here: getList reads the dates from the picker when it next
        // builds a request.
        datePicker?.setOnDatePickerDialogListener { type ->
            if(type == 1) {
                tvStartTime.text = datePicker?.getDateFormatDisplay(1)
                tvEndTime.text = datePicker?.getDateFormatDisplay(2)
            }else{
                tvStartTime.text = datePicker?.getDateFormatDisplay(1)
                tvEndTime.text = datePicker?.getDateFormatDisplay(2)
            }
        }

        tvStartTime.setOnClickListener {
            datePicker?.showDatePickerDialog(1)
        }

        tvEndTime.setOnClickListener {
            datePicker?.showDatePickerDialog(2)
        }

        // Shows the picker's starting range before any dialog is opened.
        tvStartTime.text = datePicker?.getDateFormatDisplay(1)
        tvEndTime.text = datePicker?.getDateFormatDisplay(2)

        adapter.setOnItemClickListener { adapter, view, position ->
            var bean = adapter.data[position] as WechatElement

            val imgLeft: ImageView = view.findViewById(R.id.img_left)
            val imgRight: ImageView = view.findViewById(R.id.img_right)

            // Rebinds the row tapped before, so the adapter draws it again. Tapping the same row
            // twice skips this.
            if(lastPosition != -1 && lastPosition != position){
                adapter.notifyItemChanged(lastPosition)
            }
            // chatType "1" animates the left icon white and "2" the right icon green; any other
            // value animates nothing.
            if(bean.chatType == "1"){
                Glide.with(this)
                    .asGif()
                    .load(R.drawable.gif__white)
                    .into(imgLeft)
            }else if(bean.chatType == "2"){
                Glide.with(this)
                    .asGif()
                    .load(R.drawable.gif_green)
                    .into(imgRight)
            }

            // A row without a url still gets its animation, but nothing plays and lastPosition
            // keeps its old value.
            if(bean.content.url.isNullOrEmpty()) {
                return@setOnItemClickListener
            }

            // Only one player is active at a time. The old one is stopped and released before a new
            // player replaces it.
            if(mMediaPlayer != null && mMediaPlayer!!.isPlaying()) {
                mMediaPlayer?.stop()
            }
            mMediaPlayer?.release()

            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setDataSource(bean.content.url)
            // Preparation runs in the background; playback begins in the prepared callback, not
            // here.
            mMediaPlayer?.prepareAsync()
            mMediaPlayer?.setOnPreparedListener { mp -> mp.start() }
            // On completion the icon is set again through setImageResource, in place of the Glide
            // animation. It captures this tap's bean and views.
            mMediaPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                override fun onCompletion(mp: MediaPlayer?) {
                    if(bean.chatType == "1"){
                        imgLeft.setImageResource(R.drawable.gif__white)
                    }else if(bean.chatType == "2"){
                        imgRight.setImageResource(R.drawable.gif_green)
                    }
                }
            })


            lastPosition = position
        }


    }

    // Left empty; the first load comes from onResume.
    override fun initData() {

    }

    override fun onCustomerChildClick(view: View?) {

    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {

    }

    // -1 means no row has been tapped yet.
    var lastPosition = -1

    // The player is released and the reference cleared when the activity is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        if(mMediaPlayer != null){
            mMediaPlayer?.release()
        }
        mMediaPlayer = null
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the front reloads the list shown, from page 1, for the current date range.
        // The loading layout goes up first, so an answer that comes back at once still replaces it.
        statusLayoutManager?.showLoadingLayout()
        pageNumber = 1
        if (type == "1") getList() else getOtherList()
    }

    // Asks for 10 rows of page pageNumber in the picker's request-format start and end dates.
    fun getList() {

        if(mMediaPlayer != null){
            mMediaPlayer?.release()
        }
        mMediaPlayer = null

        // Each call adds a new observer on the LiveData returned by the view model; with this
        // activity as owner, it is removed only when the activity is destroyed. Any audio still
        // playing is released and dropped first, because a refresh or page change can replace the
        // row that started it.
        viewModel.getWeChatRecordList(WechatRecordRequestEntity(apolloId, customerApolloId, datePicker?.getDateFormatRequest(1) + "", datePicker?.getDateFormatRequest(2) + "", "10", pageNumber.toString())).observe(this,object:
                Observer<BaseResult<WechatRecordEntity>> {
            override fun onChanged(it: BaseResult<WechatRecordEntity>?) {
                // Runs on every response, the load-more responses too, so a pending refresh always
                // ends.
                smartRefreshLayout.finishRefresh()
                if(it!!.isSuccess1()){
                    val bean = it.data.element

                    // Example: page 1 with 10 rows shows them and sets pageNumber to 2. Page 1
                    // with no rows shows the empty layout, ends the list and leaves pageNumber at
                    // 1.
                    if(pageNumber == 1){
                        if(bean.isEmpty()){
                            statusLayoutManager?.showEmptyLayout()
                            smartRefreshLayout.finishRefreshWithNoMoreData()
                            return
                        }
                        pageNumber++
                        adapter.setNewData(bean)
                    }else{
                        // Example: with totalPage 2, page 2 arrives and pageNumber becomes 3. The
                        // next load-more asks for page 3, and on its answer 3 > 2 ends the list
                        // without adding rows.
                        if(pageNumber > it.data.totalPage){
                            smartRefreshLayout.finishLoadMoreWithNoMoreData()
                            return
                        }
                        adapter.addData(bean)
                        smartRefreshLayout.finishLoadMore(true)
                        pageNumber++
                    }
                    statusLayoutManager?.showSuccessLayout()

                }else{
                    // pageNumber does not advance on failure, so the next load-more asks for the
                    // same page again.
                    smartRefreshLayout.finishLoadMore()
                    ToastUtils.showShort(this@WechatRecordActivity, it.msg)
                }
            }
        })



    }

    // Sends only the two ids, with no dates and no page, and the answer replaces the whole list.
    fun getOtherList() {
        viewModel.getWeChatOtherRecordList(WechatRecordRequestOtherEntity(apolloId, customerApolloId)).observe(this,object :
                Observer<BaseResult<List<WechatElement>>> {
            override fun onChanged(it: BaseResult<List<WechatElement>>?) {
                // Marks the list as having no more data on every answer, to match a list that has
                // no further pages.
                smartRefreshLayout.finishRefreshWithNoMoreData()
                if(it!!.isSuccess1()){
                    val bean = it.data

                    adapter.setNewData(bean)
                    statusLayoutManager?.showSuccessLayout()

                }else{
                    // A failed answer shows the empty layout as well as the server message, so
                    // rows from before are hidden.
                    statusLayoutManager?.showEmptyLayout()
                    ToastUtils.showShort(this@WechatRecordActivity, it.msg)
                }
            }
        })
    }
}
