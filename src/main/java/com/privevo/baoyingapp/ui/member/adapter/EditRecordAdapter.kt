/*
 * Fills one row of the edit history for each log entry: the time, the editor, and a text of
 * label–value lines built from the entry's non-blank fields.
 */
package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.EditRecordEntity

/**
 * 修改记录的适配器：修改时间 | 修改人 | 修改内容
 */
class EditRecordAdapter :
    BaseQuickAdapter<EditRecordEntity.EditLogBean, BaseViewHolder>(R.layout.item_edit_record) {
    override fun convert(helper: BaseViewHolder?, item: EditRecordEntity.EditLogBean?) {
        // The divider above the row is hidden only for the first row.
        helper?.setVisible(R.id.view_line, helper.adapterPosition != 0)
        helper?.setText(R.id.tv_time, item?.modifyTime)
        helper?.setText(R.id.tv_name, item?.reserved11)
        // For a null item, only the time and the name are set.
        if (item == null) return
        // Codes other than 1 and 2 give an empty sex, which the blank filter below drops.
        val sex = when (item.memberSex) {
            "1" -> "男"
            "2" -> "女"
            else -> ""
        }
        // Only the fields that carry a value are listed.
        val content = listOf(
            "姓名" to item.memberName,
            "性别" to sex,
            "工作单位" to item.memberWorkUnit,
            "业余爱好" to item.memberHobby,
            "收入" to item.memberIncome,
            "喜爱品牌" to item.memberLoveBrand,
            "生日" to item.memberYinBirthday,
            "职务" to item.memberDuty,
            "维护级别" to item.memberImportance,
            "粘合度" to item.memberStickiness,
            "身份" to item.memberNature,
            "微信号" to item.isWechatFriend,
            "消费习惯" to item.expenseCalendar,
            "备注" to item.remarks
        ).filter { !it.second.isNullOrBlank() }.joinToString("\n") { "${it.first}：${it.second}" }
        // For example, a name of A with sex 2 and every other field blank gives the two lines 姓名：A
        // and 性别：女.
        helper?.setText(R.id.tv_content, content)
    }
}
