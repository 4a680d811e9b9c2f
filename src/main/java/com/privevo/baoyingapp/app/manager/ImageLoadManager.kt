package com.privevo.baoyingapp.app.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * @function Glide图片加载管理器
 * 禁止使用混淆
 */
object ImageLoadManager {
    /** 加载网络图片  支持缓存 */
    fun loadImage(
        context: Context,
        imageUrl: String,
        imageView: ImageView,
        placeholderResId: Int,
        isUseCache: Boolean
    ) {
        // Only exceptions thrown while building the request are caught here; a failed download is
        // not thrown, it just leaves the placeholder shown.
        try {
            Glide.with(context)
                .load(imageUrl)
                .placeholder(placeholderResId)
                .fitCenter()
                .skipMemoryCache(!isUseCache)   // 跳过内存缓存
                .diskCacheStrategy(if (isUseCache) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)  // 不使用缓存时禁用磁盘缓存
                .into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** 加载网络图片  支持缓存 */
    fun loadImage(context: Context, imageUrl: String, imageView: ImageView) {
        // Placeholder 0 means no placeholder drawable; caching stays on.
        loadImage(context, imageUrl, imageView,
            0, true)
    }

    /** 加载圆形图片 */
    fun loadCircleImage(context: Context, imageUrl: String, imageView: ImageView) {
        // Unlike loadImage, this and the round variants have no try/catch, so an exception from
        // Glide.with reaches the caller.
        Glide.with(context)
            .load(imageUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(imageView)
    }

    /**
     * 加载圆角方形图片
     * @param context
     * @param imageUrl    图片链接
     * @param imageView   需要加载显示的 ImageView
     * @param roundingRadius   圆角大小 如：DensityUtil.px2dp(context, 80)
     * @param errorDrawableId  图片加载错误占位图  如：R.drawable.ic_empty
     */
    fun loadRoundImage(
        context: Context,
        imageUrl: String,
        imageView: ImageView,
        roundingRadius: Int,
        errorDrawableId: Int
    ) {
        // CenterCrop runs before RoundedCorners so the corners are cut on the cropped bitmap that
        // fills the view.
        Glide.with(context)
            .load(imageUrl)
            .apply(
                RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(roundingRadius))
            )
            .error(errorDrawableId)
            .into(imageView)
    }

    fun loadRoundImage(
        context: Context,
        imageUrl: String,
        imageView: ImageView,
        roundingRadius: Int
    ) {
        Glide.with(context)
            .load(imageUrl)
            .apply(
                RequestOptions()
                    .transforms(CenterCrop(), RoundedCorners(roundingRadius))
            )
            .into(imageView)
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, so call this from a background
     * thread; the memory cache is cleared on the main thread, as Glide requires.
     */
    fun clearCache(context: Context) {
        Handler(Looper.getMainLooper()).post { Glide.get(context).clearMemory() }
        Glide.get(context).clearDiskCache()
    }
}
