/*
 * Binds ReturnStaffVisitItemEntity rows to item_return_visit_record. Each row shows the member's
 * name and mobile after the MemberInfoDisplayManager filters, a gender label, the total spend and
 * the time the return visit ended.
 */
package com.privevo.baoyingapp.ui.returnvisit.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.manager.MemberInfoDisplayManager
import com.privevo.baoyingapp.ui.returnvisit.entity.ReturnStaffVisitItemEntity

class ReturnVisitMemberAdapter : BaseQuickAdapter<ReturnStaffVisitItemEntity, BaseViewHolder>(R.layout.item_return_visit_record) {
    override fun convert(helper: BaseViewHolder?, item: ReturnStaffVisitItemEntity?) {
        helper?.setText(R.id.tv_member_name, MemberInfoDisplayManager.memberNameFilter(item?.memberName))
        // Only "1" and "2" set a gender. Other values leave the field empty.
        if (item?.memberSex == "1") {
            helper?.setText(R.id.tv_member_sex, "男")
        } else if (item?.memberSex == "2") {
            helper?.setText(R.id.tv_member_sex, "女")
        } else {
            helper?.setText(R.id.tv_member_sex, "")
        }
        helper?.setText(R.id.tv_member_phone, MemberInfoDisplayManager.memberPhoneFilter(item?.memberMobile))
        // The labels read "total spend:" and "return visit time:", and the value is joined by
        // string concatenation, so a null field or item appears as the text "null".
        helper?.setText(R.id.tv_total_consume, "总消费：" + item?.memberExpenseTotalsum)
        helper?.setText(R.id.tv_return_visit_time, "回访时间：" + item?.endAccessTime)

    }
}
