/*
 * Binds each CallElement of a call record list to item_call_return_visit_record, showing its time,
 * number, play state, and call direction with duration. Taps on the ll_play area are reported
 * through the adapter's child-click listener.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUIRelativeLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.utils.TimeUtils
import com.privevo.baoyingapp.ui.returnvisit.entity.CallElement

class CallReturnVisitRecordAdapter : BaseQuickAdapter<CallElement, BaseViewHolder>(R.layout.item_call_return_visit_record) {
    override fun convert(helper: BaseViewHolder?, item: CallElement?) {
        helper?.getView<QMUIRelativeLayout>(R.id.qumui_line)?.setRadiusAndShadow(20, 3, 0.5f)
        helper?.setText(R.id.tv_time, item?.createTime)
        helper?.setText(R.id.tv_phone_number, item?.phoneNmber)
        // Only an explicit true shows the pause icon, while false, null or a null item show the
        // play icon.
        if (item?.isPlay == true) {
            helper?.setImageResource(R.id.iv_paly, R.mipmap.icon_pause)
        } else {
            helper?.setImageResource(R.id.iv_paly, R.mipmap.icon_paly)
        }
        // Type 1 reads as an incoming call and any other value, null included, as outgoing, with
        // the TimeUtils-formatted duration appended straight after it.
        val type = if (item?.type == 1) "呼入" else "呼出"
        helper?.setText(R.id.tv_time_s, type + TimeUtils.getFormatTime(item?.time))
        helper?.addOnClickListener(R.id.ll_play)


    }

}
