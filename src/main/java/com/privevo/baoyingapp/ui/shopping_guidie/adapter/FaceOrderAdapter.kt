/*
 * Binds each Order to an item_face_order row, showing its pay time, total amount, item count and a
 * face-link status. The row card is given rounded corners and a shadow. The status text and colour
 * depend only on memberFaceId.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.adapter

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.ui.shopping_guidie.entity.Order

class FaceOrderAdapter : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.item_face_order) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder?, item: Order?) {
        val qumiLine = helper?.getView<QMUILinearLayout>(R.id.qumui_line)
        // Uses QMUI's radius, shadow elevation and shadow alpha: 20px corners, elevation 3, alpha
        // 0.5.
        qumiLine?.setRadiusAndShadow(20, 3, 0.5f)

        helper?.setText(R.id.tv_time, item?.payTime)
        helper?.setText(R.id.tv_total_amount, "消费总金额：" + item?.totalAmount)
        helper?.setText(R.id.tv_total_count, "消费商品总数量：" + item?.quantity)

        // Only "1" (green) and "2" (red) set the status. Any other value, including null, leaves
        // both its text and its colour as they were.
        if (item?.memberFaceId == "1") {
            helper?.setText(R.id.tv_status, "已关联")
            helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_2DB67E))
        } else if (item?.memberFaceId == "2") {
            helper?.setText(R.id.tv_status, "未关联")
            helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_F01A1A))
        }
    }
}
