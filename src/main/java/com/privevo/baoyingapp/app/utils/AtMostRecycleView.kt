/*
 * Measures as a RecyclerView whose height can grow to fit every item, by swapping the parent's
 * height limit for a huge AT_MOST bound before normal measuring.
 */
package com.privevo.baoyingapp.app.utils

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class AtMostRecycleView : RecyclerView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}
    constructor(context: Context?) : super(context!!) {}

    //重写该方法，以最大可用高度测量，使列表按全部内容高度展开
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Shifting right by 2 keeps the size within the 30 bits that MeasureSpec leaves below its
        // two mode bits.
        val expandSpec = MeasureSpec.makeMeasureSpec(
            Int.MAX_VALUE shr 2,
            MeasureSpec.AT_MOST
        )
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
