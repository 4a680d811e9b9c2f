/*
 * Fills an item_shop_guide_record row from a ShoppingGuideEntity. Like the bind-face rows, it
 * shows the captured image, the customer label, total spend and three attribute labels, all read
 * from the first entry of objects. It also styles the sex label by its raw attribute value and
 * wraps the row in a rounded, shadowed card. The image is registered for child clicks.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.adapter

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.config.Constant
import com.privevo.baoyingapp.app.service.aliyun_push.entity.ShoppingGuideEntity
import com.privevo.baoyingapp.app.utils.APPHelper

class ShoppingGuideRecordAdapter :
    BaseQuickAdapter<ShoppingGuideEntity, BaseViewHolder>(R.layout.item_shop_guide_record) {
    override fun convert(helper: BaseViewHolder?, item: ShoppingGuideEntity?) {
        val qumiLine = helper?.getView<QMUILinearLayout>(R.id.qumui_line)
        val ivImage = helper?.getView<ImageView>(R.id.iv_image)

        // QMUI radius, elevation and shadow alpha, matching the face-order row card: 20px, 3, 0.5.
        qumiLine?.setRadiusAndShadow(20, 3, 0.5f)

        // The image is centre-cropped before the 8dp corner rounding is applied, so the corners
        // fit the cropped frame.
        ivImage?.let {
            // 加载显示图片
            Glide.with(mContext)
                .load(item?.url)
                .apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(APPHelper.dp2px(mContext, 8f))
                    )
                )
                .into(it)
        }

        // The returning-customer label and real total appear only when the first object's customer
        // has a non-null totalAmount. A null or empty objects list keeps these defaults.
        var totalConsume = "0"
        var name = "新会员"
        // A null or empty objects list leaves no customer, so the defaults stay.
        val customer = item?.objects?.firstOrNull()?.customer
        if (customer != null) {
            val totalAmount = customer.totalAmount
            if (totalAmount != null) {
                name = "老顾客"
                totalConsume = "$totalAmount"
            }
        }

        helper?.setText(R.id.tv_name, name)
        helper?.setText(R.id.tv_total_consume, "总消费金额：$totalConsume")

        // The raw label is kept because it serves twice: as the key for the displayed text and to
        // pick the label style below.
        val sexId = item?.objects?.firstOrNull()?.attrs?.`554202c4b01bd8ee3b6c005c`?.label
        var sex = ""
        if (!Constant.typeSexMap[sexId].isNullOrEmpty()) {
            sex = Constant.typeSexMap[sexId].toString()
        }

        // A label with no non-empty entry in its map leaves the text blank.
        var age = ""
        if (!Constant.typeAgeMap[item?.objects?.firstOrNull()?.attrs?.`587708b9603073b127434c32`?.label].isNullOrEmpty()) {
            age = Constant.typeAgeMap[item?.objects?.firstOrNull()?.attrs?.`587708b9603073b127434c32`?.label].toString()
        }

        var other = ""
        if (!Constant.typeOtherMap[item?.objects?.firstOrNull()?.attrs?.`59310ee5c1498f44d271201c`?.label].isNullOrEmpty()) {
            other = Constant.typeOtherMap[item?.objects?.firstOrNull()?.attrs?.`59310ee5c1498f44d271201c`?.label].toString()
        }

        // Only "1" picks the woman-named colour and background. Every other value, including null,
        // gets the man-named style. Both branches set colour and background, so a reused row
        // always takes this item's style.
        if (sexId == "1") {
            helper?.setTextColor(
                R.id.tv_sex,
                ContextCompat.getColor(mContext, R.color.color_label_sex_woman_text)
            )
            helper?.setBackgroundRes(R.id.tv_sex, R.drawable.shape_label_sex_woman)
        } else {
            helper?.setTextColor(
                R.id.tv_sex,
                ContextCompat.getColor(mContext, R.color.color_label_sex_man_text)
            )
            helper?.setBackgroundRes(R.id.tv_sex, R.drawable.shape_label_sex_man)
        }
        helper?.setText(R.id.tv_sex, sex)
        helper?.setText(R.id.tv_age, age)
        helper?.setText(R.id.tv_other, other)

        // Taps on the image go to the adapter's item-child click listener with the row position.
        helper?.addOnClickListener(R.id.iv_image)
    }


}
