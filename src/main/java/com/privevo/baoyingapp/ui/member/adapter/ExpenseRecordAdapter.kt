/*
 * Shows one purchase line per row: date, store, order number, goods name with its code, quantity,
 * list price and amount paid.
 */
package com.privevo.baoyingapp.ui.member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.member.entity.ExpenseRecordEntity

/**
 * 消费记录的适配器
 */
class ExpenseRecordAdapter :
    BaseQuickAdapter<ExpenseRecordEntity.ExpenseRecordBean, BaseViewHolder>(R.layout.item_expense_record) {
    override fun convert(helper: BaseViewHolder?, item: ExpenseRecordEntity.ExpenseRecordBean?) {
        // The divider is hidden for the first row only.
        helper?.setVisible(R.id.view_line, helper.adapterPosition != 0)
        helper?.setText(R.id.tv_date, item?.expenseDBuydate)
        helper?.setText(R.id.tv_store, item?.expenseDStationname)
        helper?.setText(R.id.tv_order, "订单号：${item?.expenseDOrderid}")
        // Name and code form one text, so name T with code 01 gives T（01）.
        helper?.setText(R.id.tv_goods_name, "${item?.expenseDCommname}（${item?.expenseDGdcode}）")
        // A quantity of 3 is shown as X3.
        helper?.setText(R.id.tv_qty, "X${item?.expenseDQty}")
        helper?.setText(R.id.tv_price, "原价：￥${item?.expenseDStdtotal}")
        helper?.setText(R.id.tv_real_amount, "实付：￥${item?.expenseDRealamt}")
    }
}
