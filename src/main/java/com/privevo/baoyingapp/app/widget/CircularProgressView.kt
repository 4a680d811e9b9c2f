/*
 * setProgress clamps to 0..100 and setProgColor resolves a colour resource; both redraw. onDraw
 * paints a grey full ring, then the progress arc over it, inside the largest square that fits the
 * padded area.
 */
package com.privevo.baoyingapp.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Ring showing a percentage (0..100) as an arc clockwise from the top.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val strokeWidth = 6 * resources.displayMetrics.density
    private val backPaint = ringPaint(Color.parseColor("#EEEEEE"))
    private val progPaint = ringPaint(Color.parseColor("#3F7CF6"))
    private val oval = RectF()
    private var progress = 0

    private fun ringPaint(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@CircularProgressView.strokeWidth
        this.color = color
    }

    fun setProgress(progress: Int) {
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun setProgColor(@ColorRes colorRes: Int) {
        progPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This is the side of the largest centred square inside the padding; nothing is drawn when
        // it is zero or less.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        if (size <= 0) return
        val half = strokeWidth / 2
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2f
        // The oval is inset by half the stroke so the stroke stays inside the square.
        oval.set(left + half, top + half, left + size - half, top + size - half)
        canvas.drawArc(oval, 0f, 360f, false, backPaint)
        // -90 degrees is the top. Progress 25 gives a sweep of 90, a quarter ring ending at the
        // right.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, progPaint)
    }
}
