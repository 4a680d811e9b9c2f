/*
 * Shows the call recordings for one apolloId and phone number in two modes: the user's own records
 * (type "1"), paged 10 at a time and filtered by connect state and a date range, and others'
 * records (type "2"), fetched as one unpaged list. The pull-to-refresh layout drives loading:
 * refresh and load more call getList or getOtherList, which observe the view model's result and
 * switch the status layout between loading, empty and success. The mode and connect-state controls
 * change state and then call autoRefresh, and they ignore taps unless the refresh layout is idle.
 * Tapping a row child plays its recording through one shared MediaPlayer, and setPlay keeps the
 * rows' isPlay flags in step.
 */
package com.privevo.baoyingapp.ui.returnvisit

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.base.NewBaseActivity
import com.privevo.baoyingapp.app.utils.DateChoseUtils
import com.privevo.baoyingapp.app.utils.ToastUtils
import com.privevo.baoyingapp.app.utils.setRoundButtonTextColor
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.privevo.baoyingapp.app.widget.statuslayoutmanager.StatusLayoutManager
import com.privevo.baoyingapp.ui.returnvisit.adapter.CallReturnVisitRecordAdapter
import com.privevo.baoyingapp.ui.returnvisit.entity.CallElement
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordOtherRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.entity.CallRecordRequestEntity
import com.privevo.baoyingapp.ui.returnvisit.viewmodel.RecordViewModel
import kotlinx.android.synthetic.main.activity_call_record.*

class CallRecordActivity : NewBaseActivity<RecordViewModel>(), OnStatusChildClickListener {

    // One player serves every row. It is released and rebuilt for each new recording, and released
    // in onDestroy.
    var mMediaPlayer: MediaPlayer? = null
    private var datePicker: DateChoseUtils? = null
    private var statusLayoutManager: StatusLayoutManager? = null
    var callAdapter: CallReturnVisitRecordAdapter = CallReturnVisitRecordAdapter()
    // Next page to request for the own list. It is reset to 1 on refresh and resume, and goes up
    // by one after each page is shown, so after page 1 loads, load more asks for page 2.
    private var pageNumber = 1
    // "1" means the own list and "2" the others' list. It decides which request refresh, load more
    // and onResume make.
    private var type: String = "1"

    private var apolloId = ""
    private var phoneNumber = ""
    // Adapter position of the last row started. A second tap on a playing row stops it, while a
    // tap on another row switches playback.
    var lastPositon = -1
    // Sent with the own-list request. tvStatus toggles it between "1" and "0".
    private var connectState = "1"

    /**
     * 初始化视图
     */
    override fun initView(savedInstanceState: Bundle?) {
        headBackLL.setOnClickListener {
            finish()
        }
        // Missing or empty extras leave the empty-string defaults in place.
        intent.getStringExtra("apolloId")?.let {
            if (it.isNotEmpty()) {
                apolloId = it
            }
        }
        intent.getStringExtra("phoneNumber")?.let {
            if (it.isNotEmpty()) {
                phoneNumber = it
            }
        }

        // Wraps recyclerView so that loading, empty and success layouts can be swapped in. The
        // child-click callbacks come to this activity.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(
            recyclerView,
            this@CallRecordActivity,
            this
        )
        recyclerView.layoutManager =
            LinearLayoutManager(this@CallRecordActivity)
        recyclerView.adapter = callAdapter

        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            // Load more asks for the own list with the current pageNumber; the other list has
            // no further pages.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (type == "1") getList() else smartRefreshLayout.finishLoadMoreWithNoMoreData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (type == "1") {
                    pageNumber = 1
                    getList()
                } else if (type == "2") {
                    getOtherList()
                }
            }
        })
        tvStatus.setOnClickListener {
            if (smartRefreshLayout.state != RefreshState.None) return@setOnClickListener
            // The toggle compares the displayed label, flips the label and connectState together,
            // then reloads with the new filter.
            if (tvStatus.text == "已接通") {
                tvStatus.text = "未接通"
                connectState = "0"
            } else {
                tvStatus.text = "已接通"
                connectState = "1"
            }
            smartRefreshLayout.autoRefresh()
        }
        qmuiLinear?.setRadiusAndShadow(60, 5, 0.5f)
        qmuiLinear?.setShadowColor(
            ContextCompat.getColor(
                this@CallRecordActivity,
                R.color.color_BBD1EC
            )
        )
        tvSelfRecord?.setRoundButtonTextColor(this@CallRecordActivity)
        tvSelfRecord.setOnClickListener {
            if (smartRefreshLayout.state != RefreshState.None) return@setOnClickListener
            type = "1"
            tvSelfRecord?.setRoundButtonTextColor(this@CallRecordActivity)
            tvOtherRecord?.setRoundButtonTextColor(
                this@CallRecordActivity,
                R.color.white,R.color.color_333333)
            smartRefreshLayout.autoRefresh()
            // The connect-state filter applies only to the own list, so tvStatus is hidden in mode
            // "2".
            tvStatus.visibility = View.VISIBLE
        }
        tvOtherRecord.setOnClickListener {
            if (smartRefreshLayout.state != RefreshState.None) return@setOnClickListener
            type = "2"
            tvSelfRecord?.setRoundButtonTextColor(
                this@CallRecordActivity,
                R.color.white,R.color.color_333333)
            tvOtherRecord?.setRoundButtonTextColor(this@CallRecordActivity)
            smartRefreshLayout.autoRefresh()
            tvStatus.visibility = View.GONE
        }
        datePicker = DateChoseUtils(this@CallRecordActivity)
        if (datePicker != null) {
            datePicker!!.setOnDatePickerDialogListener(object :
                DateChoseUtils.OnDatePickerDialogListener {
                // Both branches refresh both date labels. The list is not reloaded here; the new
                // range is used by the next own-list request.
                override fun onDatePickerClick(type: Int) {
                    if (type == 1) {
                        tvStartTime.text = datePicker?.getDateFormatDisplay(1)
                        tvEndTime.text = datePicker?.getDateFormatDisplay(2)
                    } else {
                        tvStartTime.text = datePicker?.getDateFormatDisplay(1)
                        tvEndTime.text = datePicker?.getDateFormatDisplay(2)
                    }

                }
            })
        }
        tvStartTime.setOnClickListener {
            datePicker?.showDatePickerDialog(1)
        }
        tvEndTime.setOnClickListener {
            datePicker?.showDatePickerDialog(2)
        }
        // The labels start with the picker's default range.
        tvStartTime.text = datePicker?.getDateFormatDisplay(1)
        tvEndTime.text = datePicker?.getDateFormatDisplay(2)
        callAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = (adapter.data as List<CallElement>)[position]
            // Rows with a time of 0 have nothing to play, so taps on them are ignored.
            if (entity.time == 0) return@setOnItemChildClickListener
            // A tap on the row that is already playing stops it, and setPlay toggles that row's
            // flag off. It returns without creating a new player.
            if (mMediaPlayer != null && mMediaPlayer?.isPlaying!!) {
                mMediaPlayer?.stop()
                if (lastPositon == position) {
                    setPlay(entity, true)
                    return@setOnItemChildClickListener
                }

            }
            // Otherwise the previous player is released and a new one is prepared asynchronously
            // from the row's filePath. Playback starts when it is prepared.
            mMediaPlayer?.release()
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setDataSource(entity.filePath)
            mMediaPlayer?.prepareAsync()
            mMediaPlayer?.setOnPreparedListener { it.start() }
            // When playback finishes, the row's flag is cleared and the row redrawn.
            mMediaPlayer?.setOnCompletionListener {
                setPlay(entity, false)
                callAdapter.notifyItemChanged(position)
            }
            // Toggles this row's flag on and clears every other row.
            setPlay(entity, true)
            lastPositon = position
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMediaPlayer?.release()
    }

    // Matches rows by identity. For the given entity, false clears its flag and true toggles it;
    // every other row is cleared. Example: if A is playing, setPlay(B, true) leaves A false and B
    // true, and setPlay(A, true) while A is true sets A false.
    fun setPlay(entity: CallElement, isPlaying: Boolean) {
        for (i in 0 until callAdapter.data.size) {
            if (callAdapter.data[i] === entity) {
                if (!isPlaying) {
                    callAdapter.data[i].isPlay = isPlaying
                } else {
                    callAdapter.data[i].isPlay = !callAdapter.data[i].isPlay
                }
            } else {
                callAdapter.data[i].isPlay = false
            }
        }
        callAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the front reloads the list shown, from page 1. The loading layout goes up
        // first, so an answer that comes back at once still replaces it.
        statusLayoutManager?.showLoadingLayout()
        pageNumber = 1
        if (type == "1") getList() else getOtherList()
    }

    /**
     * 请求自己的列表
     */
    fun getList() {
        // Any playback stops before the list is requested again.
        mMediaPlayer?.stop()
        viewModel.getCallRecordList(
            CallRecordRequestEntity(
                apolloId,
                phoneNumber,
                datePicker?.getDateFormatRequest(1) + "",
                datePicker?.getDateFormatRequest(2) + "",
                connectState,
                "10",
                pageNumber.toString()
            )
        ).observe(this, Observer {
            smartRefreshLayout.finishRefresh()
            if (it.isSuccess1) {
                val list = it.data.element
                // On page 1, an empty result shows the empty layout and ends paging. Otherwise the
                // adapter data is replaced and the page number advances.
                if (pageNumber == 1) {
                    if (list.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        smartRefreshLayout.finishRefreshWithNoMoreData()
                        return@Observer
                    } else {
                        pageNumber++
                        callAdapter.setNewData(list)
                    }

                } else {
                    // On later pages, the requested page is compared with totalPage. With
                    // totalPage 3, pages 1 to 3 load and pageNumber reaches 4; the next load more
                    // then asks for page 4, and since 4 > 3 nothing is appended.
                    if (pageNumber > it.data.totalPage) {
                        //加载完毕
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@Observer
                    } else {
                        callAdapter.addData(list)
                        //本次加载结束
                        smartRefreshLayout.finishLoadMore(true)
                        pageNumber++
                    }
                }
                statusLayoutManager?.showSuccessLayout()
            } else {
                // On failure any pending load more is closed and the message is shown. The status
                // layout is left as it was.
                smartRefreshLayout.finishLoadMore()
                ToastUtils.showShort(this@CallRecordActivity, it.msg)
            }
        })
    }

    /**
     * 请求其他人的列表
     */
    fun getOtherList() {
        mMediaPlayer?.stop()
        viewModel.getCallRecordListOther(
            CallRecordOtherRequestEntity(
                apolloId, phoneNumber
            )
        ).observe(this, Observer {
            // The other list has no paging, so it ends with no more data to load.
            smartRefreshLayout.finishRefreshWithNoMoreData()
            if (it.isSuccess1) {
                // The others' list comes as a plain list and replaces the adapter data.
                val list = it.data
                if (list.isEmpty()) {
                    statusLayoutManager?.showEmptyLayout()
                    smartRefreshLayout.finishRefreshWithNoMoreData()
                    return@Observer
                } else {
                    callAdapter.setNewData(list)
                }
            } else {
                ToastUtils.showShort(this@CallRecordActivity, it.msg)
            }
            // This is reached both after data is set and after a failure, so on failure the
            // success layout shows whatever the adapter already holds.
            statusLayoutManager?.showSuccessLayout()
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_call_record
    }

    override fun initData() {

    }

    // The status layout's error, empty and custom child clicks take no action here.
    override fun onErrorChildClick(v: View?) {

    }

    override fun onEmptyChildClick(v: View?) {
    }

    override fun onCustomerChildClick(v: View?) {

    }
}
