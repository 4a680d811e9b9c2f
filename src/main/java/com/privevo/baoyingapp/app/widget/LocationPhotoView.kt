package com.privevo.baoyingapp.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that frames the detected face. The location entries are coordinates in the source
 * image's pixels, read as x,y pairs ([[x,y],[x,y],…] or [[x1,y1,x2,y2]]); their bounding box is
 * drawn over the image as it is scaled on screen. The picture must be loaded in its own pixels
 * (Glide: override(Target.SIZE_ORIGINAL)), not resized to the view.
 */
class LocationPhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#FF3B30")
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val box = RectF()
    private val pictureToDrawable = Matrix()
    private var location: List<List<String>>? = null

    fun setLocation(location: List<List<String>>?) {
        this.location = location
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn without an image or at least one parsable x,y pair.
        if (drawable == null || !boundingBox(box)) return
        // A bitmap shown at another density has a drawable size other than its pixels.
        (drawable as? BitmapDrawable)?.bitmap?.let {
            // Example: a 1000 px wide bitmap with intrinsic width 500 scales the box by 0.5.
            pictureToDrawable.setScale(drawable.intrinsicWidth / it.width.toFloat(), drawable.intrinsicHeight / it.height.toFloat())
            pictureToDrawable.mapRect(box)
        }
        // imageMatrix carries the scaleType's scale and shift, relative to the content area inside
        // padding.
        imageMatrix.mapRect(box)
        // The image matrix excludes padding, so the box is shifted by it here.
        box.offset(paddingLeft.toFloat(), paddingTop.toFloat())
        canvas.drawRect(box, boxPaint)
    }

    private fun boundingBox(out: RectF): Boolean {
        val xs = ArrayList<Float>()
        val ys = ArrayList<Float>()
        location?.forEach { entry ->
            val nums = entry.mapNotNull { it.trim().toFloatOrNull() }
            // An odd trailing number is ignored: [x,y,z] gives one point.
            for (i in 0 until nums.size / 2) {
                xs.add(nums[2 * i])
                ys.add(nums[2 * i + 1])
            }
        }
        if (xs.isEmpty()) return false
        // xs and ys grow together, so both are non-empty here.
        out.set(xs.minOrNull()!!, ys.minOrNull()!!, xs.maxOrNull()!!, ys.maxOrNull()!!)
        return true
    }
}
