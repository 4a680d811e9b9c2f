/*
 * Fills an item_order_bind_face row from a ShoppingGuideEntity. It shows the captured image with
 * rounded corners, a customer label with total spend, three attribute labels and the capture time.
 * All customer data comes from the first entry of objects. A click on the image is passed to the
 * adapter's child-click listener.
 */
package com.privevo.baoyingapp.ui.shopping_guidie.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.config.Constant
import com.privevo.baoyingapp.app.service.aliyun_push.entity.ShoppingGuideEntity
import com.privevo.baoyingapp.app.utils.APPHelper
import com.privevo.baoyingapp.app.utils.TimeUtils

class OrderBindFaceAdapter : BaseQuickAdapter<ShoppingGuideEntity, BaseViewHolder>(R.layout.item_order_bind_face) {

    override fun convert(helper: BaseViewHolder?, item: ShoppingGuideEntity?) {
        val qumiImageView = helper?.getView<QMUIRadiusImageView>(R.id.qumi_image_view)
        // Glide centre-crops first and then rounds the corners. This way the 8dp radius, converted
        // to pixels by APPHelper.dp2px, lands on the cropped frame.
        qumiImageView?.let {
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

        // These defaults stay unless the first object has a customer with a non-null totalAmount.
        // In that case the label switches to returning customer. For example, 128.5 is shown as
        // "总消费金额：128.5".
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
        helper?.setText(R.id.tv_total_consumet, "总消费金额：$totalConsume")

        var sex = ""
        // Each attribute label is used as a key into its Constant map. A missing attribute, a
        // missing key or an empty mapped value leaves the text blank, so the row shows nothing
        // rather than a raw label.
        if (!Constant.typeSexMap[item?.objects?.firstOrNull()?.attrs?.`554202c4b01bd8ee3b6c005c`?.label].isNullOrEmpty()) {
            sex = Constant.typeSexMap[item?.objects?.firstOrNull()?.attrs?.`554202c4b01bd8ee3b6c005c`?.label].toString()
        }
        var age = ""
        if (!Constant.typeAgeMap[item?.objects?.firstOrNull()?.attrs?.`587708b9603073b127434c32`?.label].isNullOrEmpty()) {
            age = Constant.typeAgeMap[item?.objects?.firstOrNull()?.attrs?.`587708b9603073b127434c32`?.label].toString()
        }
        var other = ""
        if (!Constant.typeOtherMap[item?.objects?.firstOrNull()?.attrs?.`59310ee5c1498f44d271201c`?.label].isNullOrEmpty()) {
            other = Constant.typeOtherMap[item?.objects?.firstOrNull()?.attrs?.`59310ee5c1498f44d271201c`?.label].toString()
        }
        helper?.setText(R.id.tv_sex, sex)
        helper?.setText(R.id.tv_age, age)
        helper?.setText(R.id.tv_other, other)

        // captureTime is turned into a string before formatting as hours, minutes and seconds
        // only. The date is dropped.
        helper?.setText(R.id.tv_time, TimeUtils.timeStampToData("${item?.captureTime}", "HH:mm:ss"))

        // Registers the image as a child view. Taps on it reach the adapter's item-child click
        // listener together with the row position.
        helper?.addOnClickListener(R.id.qumi_image_view)
    }

}
