/*
 * Renders a chat record as a list of two row kinds: TYPE_1 rows show a heading from the item's
 * type, and TYPE_2 rows hold a nested RecyclerView whose WechatItemAdapter draws the item's
 * message list. Clicking a nested message with a non-empty url streams it through the one
 * MediaPlayer this adapter keeps for all nested lists, so starting a clip stops and releases the
 * previous one.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import android.media.MediaPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatElement
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatRecordEntityMulti

class WechatRecordAdapter(data: MutableList<WechatRecordEntityMulti>) :
    BaseMultiItemQuickAdapter<WechatRecordEntityMulti, BaseViewHolder>(data) {

    /**
     * Null until the first click on a playable message, then replaced on each such click.
     */
    private var mMediaPlayer: MediaPlayer? = null

    /**
     * Each view type is tied to its own layout, and convert branches on the holder's itemViewType
     * to match it.
     */
    init {
        addItemType(
            WechatRecordEntityMulti.TYPE_1,
            R.layout.item_wechat_date
        )
        addItemType(
            WechatRecordEntityMulti.TYPE_2,
            R.layout.item_wechat_info
        )
    }

    override fun convert(helper: BaseViewHolder?, item: WechatRecordEntityMulti?) {
        when (helper?.itemViewType) {
            WechatRecordEntityMulti.TYPE_1 -> helper.setText(R.id.tv_type, item?.type)
            WechatRecordEntityMulti.TYPE_2 -> {

                // Each bind installs a new layout manager and a new adapter, so a recycled row
                // never shows the previous record's messages.
                val recyclerView = helper.getView<RecyclerView>(R.id.recyclerViewInfo)
                recyclerView.layoutManager = LinearLayoutManager(mContext)
                val adapter = WechatItemAdapter(item?.list)

                adapter.setOnItemClickListener { adapter, _, position ->
                    val element = adapter.data[position] as WechatElement

                    // Messages without a url are ignored, and any clip already playing keeps
                    // going.
                    if (element.content?.url.isNullOrEmpty()) return@setOnItemClickListener

                    // The old player is stopped and released before a new one replaces it.
                    if (mMediaPlayer != null && mMediaPlayer?.isPlaying == true)
                        mMediaPlayer?.stop()
                    mMediaPlayer?.release()

                    mMediaPlayer = MediaPlayer()
                    mMediaPlayer?.setDataSource(element.content?.url)
                    // prepareAsync returns at once, and playback starts only in the prepared
                    // callback.
                    mMediaPlayer?.prepareAsync()
                    mMediaPlayer?.setOnPreparedListener {
                        it.start()
                    }
                }

                recyclerView.adapter = adapter
            }
        }
    }
}
