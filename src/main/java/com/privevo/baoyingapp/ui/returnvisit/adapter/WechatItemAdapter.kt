/*
 * Binds one chat message into a row that has a received (left) side and a sent (right) side.
 * convert first resets every optional view, then chatType "1" fills and shows the left views and
 * chatType "2" the right views, and any other chatType leaves both sides hidden. Inside a side,
 * messageType picks what is shown: text, an image loaded through Glide, or a formatted voice
 * duration with its icon. messageType 43 hides that side's container again.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.manager.ImageLoadManager
import com.privevo.baoyingapp.app.utils.ScreenUtil
import com.privevo.baoyingapp.app.utils.TimeUtils
import com.privevo.baoyingapp.ui.returnvisit.entity.WechatElement

class WechatItemAdapter(data: MutableList<WechatElement>?) :
    BaseQuickAdapter<WechatElement, BaseViewHolder>(R.layout.item_wechat_info_item, data) {
    override fun convert(helper: BaseViewHolder?, item: WechatElement?) {
        val iv_receive_head_image = helper?.getView<ImageView>(R.id.iv_receive_head_image)
        val iv_send_head_image = helper?.getView<ImageView>(R.id.iv_send_head_image)
        val qmuiRadiusIma_left = helper?.getView<QMUIRadiusImageView>(R.id.qmuiRadiusIma_left)
        val qmuiRadiusIma_right = helper?.getView<QMUIRadiusImageView>(R.id.qmuiRadiusIma_right)
        // Views are recycled, so every optional view is hidden, both voice icons reset and both
        // message texts shown empty first; each branch below re-shows only what its message needs.
        helper?.setGone(R.id.tv_date_right, false)
        helper?.setGone(R.id.tv_date_left, false)
        helper?.setGone(R.id.ll_send, false)
        helper?.setGone(R.id.ll_receive, false)
        helper?.setGone(R.id.qmuiRadiusIma_left, false)
        helper?.setGone(R.id.qmuiRadiusIma_right, false)
        helper?.setGone(R.id.img_right, false)
        helper?.setGone(R.id.img_left, false)
        helper?.setImageResource(R.id.img_right, R.drawable.gif_green)
        helper?.setImageResource(R.id.img_left, R.drawable.gif__white)
        helper?.setGone(R.id.tv_receive, true)
        helper?.setGone(R.id.tv_send, true)
        helper?.setText(R.id.tv_receive, "")
        helper?.setText(R.id.tv_send, "")

        // Runs before the side is checked, so tv_receive gets the item's text whatever chatType or
        // messageType the item has.
        if (item?.content?.text.isNullOrEmpty().not()) {
            helper?.setText(R.id.tv_receive, item?.content?.text)
        }

        // A true comparison here also proves item is non-null, which is why item is used without
        // ?. inside this branch.
        if (item?.chatType == "1") {
            helper?.setText(R.id.tv_date_left, item.wechatTime)
            helper?.setGone(R.id.tv_date_left, true)
            helper?.setGone(R.id.ll_receive, true)
            // The avatar is loaded with ScreenUtil.dpToPx(4f), which converts 4 dp to pixels for
            // the last argument; the !! makes a null holder fail here rather than skip the avatar.
            ImageLoadManager.loadRoundImage(
                mContext,
                item.fromUserAvatar,
                iv_receive_head_image!!,
                ScreenUtil.dpToPx(4f)
            )
            helper?.setText(R.id.tv_receive_name, item.fromUserName)
            // A messageType not listed below keeps the reset state plus the date, container,
            // avatar, name and any text already set.
            when (item.messageType) {
                1 -> {//文本
                    if (item.content?.text.isNullOrEmpty().not()) {
                        helper?.setText(R.id.tv_receive, item.content?.text)
                    }
                }
                3 -> {//图片
                    // The image view stays gone from the reset unless the url is non-empty and the
                    // view was found.
                    if (item.content?.url.isNullOrEmpty().not() && qmuiRadiusIma_left != null) {
                        Glide.with(mContext).load(item.content?.url).into(qmuiRadiusIma_left)
                        helper?.setGone(R.id.qmuiRadiusIma_left, true)
                    }
                }
                34 -> {//语音
                    if (item.content?.url.isNullOrEmpty().not()) {
                        // A voiceTime above 1000 shows the formatted duration and the voice icon,
                        // while 1000 or less hides both, so 1000 itself shows neither. With an
                        // empty url neither branch runs and tv_receive stays visible.
                        if (item.voiceTime > 1000) {
                            helper?.setText(R.id.tv_receive, TimeUtils.getWechatTime(item.voiceTime))
                            helper?.setGone(R.id.img_left, true)
                        } else {
                            helper?.setGone(R.id.tv_receive, false)
                            helper?.setGone(R.id.img_left, false)
                        }
                    }
                }
                // Undoes the container shown at the top of this branch, leaving the date visible.
                43 -> {//视频
                    helper?.setGone(R.id.ll_receive, false)
                }
            }


        } else if (item?.chatType == "2") {
            // Mirrors the received branch on the right-hand views, with the date text and avatar
            // set before the date and container are made visible.
            helper?.setText(R.id.tv_date_right, item.wechatTime)
            ImageLoadManager.loadRoundImage(
                mContext,
                item.fromUserAvatar,
                iv_send_head_image!!,
                ScreenUtil.dpToPx(4f)
            )
            helper?.setText(R.id.tv_send_name, item.fromUserName)
            helper?.setGone(R.id.tv_date_right, true)
            helper?.setGone(R.id.ll_send, true)
            when (item.messageType) {
                1 -> {//文本
                    if (item.content?.text.isNullOrEmpty().not()) {
                        helper?.setText(R.id.tv_send, item.content?.text)
                    }
                }
                3 -> {//图片
                    if (item.content?.url.isNullOrEmpty().not() && qmuiRadiusIma_right != null) {
                        Glide.with(mContext).load(item.content?.url).into(qmuiRadiusIma_right)
                        helper?.setGone(R.id.qmuiRadiusIma_right, true)
                    }
                }
                34 -> {//语音
                    if (item.content?.url.isNullOrEmpty().not()) {
                        // Same threshold as the received side, for example 1500 shows the duration
                        // text and the right icon, 800 hides both.
                        if (item.voiceTime > 1000) {
                            helper?.setText(R.id.tv_send, TimeUtils.getWechatTime(item.voiceTime))
                            helper?.setGone(R.id.img_right, true)
                        } else {
                            helper?.setGone(R.id.tv_send, false)
                            helper?.setGone(R.id.img_right, false)
                        }
                    }
                }
                // Hides the container made visible just above, so only the right-hand date
                // remains.
                43 -> {//视频
                    helper?.setGone(R.id.ll_send, false)
                }
            }
        }
    }
}
