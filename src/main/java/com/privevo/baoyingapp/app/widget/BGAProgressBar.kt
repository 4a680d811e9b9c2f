/*
 * Draws its own track in place of the platform drawable: a reached line, then the label, then an
 * unreached line, all on the vertical centre of the padded area. setBGAProgress sets the label and
 * progress together, and onMeasure sizes the height to fit the taller of the text and the line.
 */
package com.privevo.baoyingapp.app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Horizontal progress bar that draws its label ("<text>%") at the end of the reached part.
 */
class BGAProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {
    private val density = resources.displayMetrics.density
    private val lineHeight = 4 * density
    private val textGap = 4 * density
    private val reachedColor = Color.parseColor("#3F7CF6")
    private val unreachedColor = Color.parseColor("#E5E5E5")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private var text: String = ""

    init {
        isIndeterminate = false
    }

    fun setBGAProgress(text: String, progress: Int) {
        this.text = "$text%"
        setProgress(progress)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val fm = paint.fontMetrics
        // The wanted height is the taller of the text height and the line height, plus vertical
        // padding; resolveSize then applies the parent's constraint.
        val wanted = (maxOf(fm.descent - fm.ascent, lineHeight) + paddingTop + paddingBottom).toInt()
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec))
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val centerY = (paddingTop + height - paddingBottom) / 2f
        val textWidth = if (text.isEmpty()) 0f else paint.measureText(text)
        val ratio = if (max > 0) progress.coerceIn(0, max).toFloat() / max else 0f
        // The reached length leaves out the label and its two gaps, so at full progress the label
        // ends one gap before the right edge. For example, with a 300px track, a 40px label, 12px
        // gaps and progress 50 of 100, reachedEnd is left + (300 - 40 - 24) * 0.5, which is left +
        // 118.
        val reachedEnd = left + (right - left - textWidth - textGap * 2).coerceAtLeast(0f) * ratio

        paint.strokeWidth = lineHeight
        paint.color = reachedColor
        if (reachedEnd > left) canvas.drawLine(left, centerY, reachedEnd, centerY, paint)
        if (text.isNotEmpty()) {
            val fm = paint.fontMetrics
            // This baseline offset centres the text's ascent-to-descent box on centerY.
            canvas.drawText(text, reachedEnd + textGap, centerY - (fm.ascent + fm.descent) / 2, paint)
        }
        val unreachedStart = reachedEnd + textWidth + textGap * 2
        paint.color = unreachedColor
        if (unreachedStart < right) canvas.drawLine(unreachedStart, centerY, right, centerY, paint)
    }
}
