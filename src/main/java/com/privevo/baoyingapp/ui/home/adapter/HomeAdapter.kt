/*
 * Fills item_home_task cards from HomeTaskEntity values. The cards show the titles, counts, a
 * percentage label and a BGAProgressBar. The shared dateType field, which callers set before
 * binding, chooses which rows each card shows. The same choice applies to every card.
 */
package com.privevo.baoyingapp.ui.home.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.widget.BGAProgressBar
import com.privevo.baoyingapp.ui.home.entity.HomeTaskEntity

class HomeAdapter : BaseQuickAdapter<HomeTaskEntity, BaseViewHolder>(R.layout.item_home_task) {

    /**
     * Compared only against "4". Any other value, including the empty default, takes the else
     * branch in convert.
     */
    var dateType: String = ""

    override fun convert(helper: BaseViewHolder?, item: HomeTaskEntity?) {
        helper?.getView<QMUILinearLayout>(R.id.qumui_root)?.setRadius(20)
        helper?.getView<QMUILinearLayout>(R.id.qumui_root)?.setShadowColor(ContextCompat.getColor(mContext,
            R.color.white))
        var mSBTask: BGAProgressBar? = helper?.getView(R.id.sb_task)
        helper?.setText(R.id.tv_task_title, item?.taskTitle)
        helper?.setText(R.id.tv_task_count, item?.taskCounts)
        helper?.setText(R.id.tv_finish_title, item?.finishTitle)
        helper?.setText(R.id.tv_finish_count, item?.finishCount)
        // When taskPercentage is null, Kotlin's string template writes "null%".
        helper?.setText(R.id.tv_task_percentage, "${item?.taskPercentage}%")
        helper?.setText(R.id.tv_task_finish_count, "实际新增：${item?.finishCount}人")
        // The value "4" passes true for rl_task and ll_task_percentage and false for rl_finish.
        // Any other value inverts all three flags.
        if (dateType == "4") {
            helper?.setGone(R.id.rl_task, true)
            helper?.setGone(R.id.ll_task_percentage, true)
            helper?.setGone(R.id.rl_finish, false)
        } else {
            helper?.setGone(R.id.rl_task, false)
            helper?.setGone(R.id.ll_task_percentage, false)
            helper?.setGone(R.id.rl_finish, true)
        }
        try {
            item?.taskPercentage?.run {
                val taskPercentage = toDouble()
                mSBTask?.setBGAProgress(this, taskPercentage.toInt())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
