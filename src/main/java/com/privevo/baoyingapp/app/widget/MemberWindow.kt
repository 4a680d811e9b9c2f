/*
 * Shows a floating window about one store visitor: a JSON payload is parsed into a
 * ShoppingGuideEntity, and its first detected object fills the member status, level, visit time,
 * spending history and face attribute labels. The capture photo goes into a round avatar and into
 * a full-size overlay. create inflates the window's layout, and setUi then fills it. After that,
 * click listeners handle the rest: the avatar and the overlay toggle the overlay through the
 * shared isShowBig flag, a background tap closes the window and posts an EventBus event, and 接待
 * closes it after optionally opening the member screen.
 */
package com.privevo.baoyingapp.app.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.privevo.baoyingapp.R
import com.privevo.baoyingapp.app.config.LaunchConfig
import com.privevo.baoyingapp.app.events.LocalEvent
import com.privevo.baoyingapp.app.network.RetrofitClient
import com.privevo.baoyingapp.app.service.aliyun_push.entity.PushEntity
import com.privevo.baoyingapp.app.service.aliyun_push.entity.ShoppingGuideEntity
import com.privevo.baoyingapp.app.utils.TimeUtils
import com.privevo.baoyingapp.app.widget.floatwindow.AbsFloatBase
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import java.io.IOException

class MemberWindow(private val context: Context) : AbsFloatBase(context) {
    /**
     * Set only when setUi parses a type "0" payload. For type "1" it stays null, so the 接待 button
     * only removes the window.
     */
    private var pushData: PushEntity? = null
    private var extParam1: String? = ""
    /**
     * Keeps the last non-null capture URL seen by setUi; DownloadAsyncTask fetches from this
     * field, not from its own params.
     */
    private var pictureUrl: String = ""
    private var qmuiRadiusImageView: QMUIRadiusImageView? = findView(R.id.qumi_image_view)
    private var tvSex: TextView? = findView(R.id.tv_sex)
    private var tvAge: TextView? = findView(R.id.tv_age)
    private var tvOther: TextView? = findView(R.id.tv_other)
    private var tvReceive: TextView? = findView(R.id.tv_receive)
    private var tvComeTime: TextView? = findView(R.id.tv_come_time)
    private var tvName: TextView? = findView(R.id.tv_name)
    private var tvMember: TextView? = findView(R.id.tv_member)
    private var ccMemberLevel: FrameLayout? = findView(R.id.cc_member_level)
    private var ivBigPicture: LocationPhotoView? = findView(R.id.iv_big_picture)
    /**
     * Tracks whether ivBigPicture is visible. Both click listeners update it together with the
     * visibility, so the avatar toggle never falls out of step.
     */
    private var isShowBig: Boolean = false
    private var tvTotalConsume: TextView? = findView(R.id.tv_total_consume)
    private var tvPurchaseTime: TextView? = findView(R.id.tv_purchase_time)
    private var tvLastConsumeAmounts: TextView? = findView(R.id.tv_last_consume_amounts)
    private var tvPurchaseGoods: TextView? = findView(R.id.tv_purchase_goods)

    init {
        // The first tap on the avatar shows the full-size picture, and the next tap hides it.
        qmuiRadiusImageView?.setOnClickListener {
            if (isShowBig) {
                ivBigPicture?.visibility = View.GONE
                isShowBig = false
            } else {
                ivBigPicture?.visibility = View.VISIBLE
                isShowBig = true
            }
        }

        // Hiding through the picture itself also clears the flag, so the next avatar tap shows it
        // again instead of doing nothing.
        ivBigPicture?.setOnClickListener {
            ivBigPicture?.visibility = View.GONE
            isShowBig = false
        }

        // Tapping the background removes the window and also posts "closeWindow", so listeners
        // can react.
        findView<ConstraintLayout>(R.id.ll_window_bg).setOnClickListener {
            remove()
            EventBus.getDefault().post(LocalEvent<Any>(LocalEvent.closeWindow))
        }
        requestFocus(true)

        qmuiRadiusImageView?.isSelected = true
        qmuiRadiusImageView?.setBorderWidth(6)
        qmuiRadiusImageView?.borderColor = ContextCompat.getColor(context, R.color.white)
        qmuiRadiusImageView?.isCircle = true
        // 接待 on a pushed arrival opens the confirm screen with that push; the guide tab's window
        // has no push and only closes.
        tvReceive?.setOnClickListener {
            pushData?.let { LaunchConfig.startModifyMemberInfoActivity(context, it) }
            remove()
        }
    }

    /**
     * The base setup runs first, and the window layout is inflated after it.
     */
    override fun create() {
        super.create()
        inflate(R.layout.member_to_store_window)
    }

    /**
     * type "1" means extParam1 is ShoppingGuideEntity JSON. type "0" means it is a PushEntity
     * whose json field carries the entity. Any other type leaves the entity null, so only the
     * avatar load runs, with a null URL, and no labels change.
     */
    fun setUi(extParam1: String?, type: String) {
        try {
            var shoppingGuideEntity: ShoppingGuideEntity? = null
            if (type == "1") {
                shoppingGuideEntity = Gson().fromJson(extParam1, ShoppingGuideEntity::class.java)
            } else if (type == "0") {
                val pushEntity: PushEntity = Gson().fromJson<PushEntity>(extParam1, PushEntity::class.java)
                pushData = pushEntity
                shoppingGuideEntity = pushData?.json
            }

            // A null URL leaves pictureUrl at its previous value.
            shoppingGuideEntity?.url?.let {
                pictureUrl = it
            }

            // This runs even when the entity is null, unlike the label filling below.
            qmuiRadiusImageView?.let {
                Glide.with(context).load(shoppingGuideEntity?.url).into(it)
            }
            if (shoppingGuideEntity != null) {
                val objects = shoppingGuideEntity.objects
                // Only the first object is shown. A null or empty list skips every label, so they
                // keep their earlier text.
                if (objects != null && objects.size > 0) {
                    val objectInfo = objects.first()
                    // A member counts as returning ("老会员") exactly when totalAmount is non-empty.
                    if (objectInfo.customer?.totalAmount.isNullOrEmpty()) {
                        tvName?.text = "新会员"
                    } else {
                        tvName?.text = "老会员"
                    }

                    if (objectInfo.customer?.grade.isNullOrEmpty()) {
                        ccMemberLevel?.visibility = View.GONE
                    } else {
                        ccMemberLevel?.visibility = View.VISIBLE
                        tvMember?.text = objectInfo.customer?.grade
                    }

                    // An empty capture time shows as a blank, while the purchase fields below show
                    // "无".
                    tvComeTime?.text =
                        if (shoppingGuideEntity.captureTime.isNullOrEmpty()) "" else TimeUtils.timeStampToTime(
                            shoppingGuideEntity.captureTime!!
                        )
                    // This uses the same test as the member name, so a "新会员" always shows "无"
                    // here. For example, totalAmount "" gives 新会员 and 无, while "120" gives 老会员 and
                    // 120.
                    tvTotalConsume?.text =
                        if (objectInfo.customer?.totalAmount.isNullOrEmpty()) "无" else objectInfo.customer?.totalAmount
                    tvPurchaseTime?.text =
                        if (objectInfo.customer?.lastTime.isNullOrEmpty()) "无" else TimeUtils.normalTimeStampToMinute(
                            objectInfo.customer?.lastTime!!
                        )
                    tvLastConsumeAmounts?.text =
                        if (objectInfo.customer?.lastAmount.isNullOrEmpty()) "无" else objectInfo.customer?.lastAmount
                    tvPurchaseGoods?.text =
                        if (objectInfo.customer?.lastCommodity.isNullOrEmpty()) "无" else objectInfo.customer?.lastCommodity

                    ivBigPicture?.let {
                        // SIZE_ORIGINAL makes Glide load the image at its own dimensions rather
                        // than scaling it to the view, for the overlay that setLocation works on.
                        Glide.with(context).load(shoppingGuideEntity.url).override(Target.SIZE_ORIGINAL).into(it)
                    }
                    // The overlay gets the first object's location. In the attribute blocks below,
                    // any label not listed leaves that TextView's previous text unchanged.
                    ivBigPicture?.setLocation(objectInfo.location)

                    // gender attribute
                    when (objectInfo.attrs.`554202c4b01bd8ee3b6c005c`.label) {
                        "0" -> tvSex?.text = "男性"
                        "1" -> tvSex?.text = "女性"
                        "2" -> tvSex?.text = "难以辨认"
                    }

                    // expression attribute
                    when (objectInfo.attrs.`59310ee5c1498f44d271201c`.label) {
                        "0" -> tvOther?.text = "其他"
                        "1" -> tvOther?.text = "其他表情"
                        "2" -> tvOther?.text = "喜悦"
                        "3" -> tvOther?.text = "愤怒"
                        "4" -> tvOther?.text = "悲伤"
                        "5" -> tvOther?.text = "惊恐"
                        "6" -> tvOther?.text = "厌恶"
                        "7" -> tvOther?.text = "中性"
                    }

                    // age attribute
                    when (objectInfo.attrs.`587708b9603073b127434c32`.label) {
                        "0" -> tvAge?.text = "0-1"
                        "1" -> tvAge?.text = "2-5"
                        "2" -> tvAge?.text = "6-10"
                        "3" -> tvAge?.text = "11-15"
                        "4" -> tvAge?.text = "16-20"
                        "5" -> tvAge?.text = "21-25"
                        "6" -> tvAge?.text = "31-40"
                        "7" -> tvAge?.text = "41-50"
                        "8" -> tvAge?.text = "51-60"
                        "9" -> tvAge?.text = "61-80"
                        "10" -> tvAge?.text = "80以上"
                        "11" -> tvAge?.text = "其他"
                        "12" -> tvAge?.text = "26-30"
                        "13" -> tvAge?.text = "难以辨认"
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse or binding failure is printed and swallowed, so steps already done stay
            // applied and later ones are skipped.
            e.printStackTrace()
        }

    }


    /**
     * A failed add is ignored, so no error reaches the caller.
     */
    override fun onAddWindowFailed(e: Exception) {
    }


    /**
     * Downloads pictureUrl as a Bitmap off the main thread. list is passed to setLocation once
     * the image arrives.
     */
    inner class DownloadAsyncTask(list: List<List<String>>?) :
        AsyncTask<String?, Void?, Bitmap?>() {
        /**
         * Held until onPostExecute, which passes it to setLocation together with the downloaded
         * bitmap.
         */
        var list: List<List<String>>?
        var bitmap: Bitmap? = null

        init {
            this.list = list
        }

        /**
         * Runs a blocking call on the OkHttp client from RetrofitClient. use closes the response
         * after decoding.
         */
        override fun doInBackground(vararg params: String?): Bitmap? {
            try {
                //在doInBackground 执行耗时的方法
                RetrofitClient.getInstance().okHttpClient.newCall(
                    Request.Builder().url(pictureUrl).build()
                ).execute().use {
                    // A body that cannot be decoded leaves bitmap null.
                    bitmap = BitmapFactory.decodeStream(it.body?.byteStream())
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Returns null when the request throws an IOException, which onPostExecute treats as
            // nothing to show.
            return bitmap
        }

        /**
         * result is the same object as the bitmap field. When it is null, the picture and its
         * location stay untouched.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            if (result != null) {
                ivBigPicture?.setImageBitmap(bitmap)
                ivBigPicture?.setLocation(list)
            }

        }
    }
}
