/*
 * Draws a progress ring: a light-grey full circle as the track, then a pink arc from the top whose
 * sweep is current out of 100. setProgress clamps the value and asks for a redraw, so onDraw
 * always paints the latest value.
 */
package com.belvelor.xiaoyu.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring that fills clockwise with the download progress (0..100). */
class CustomCircleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var current = 0

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val oval = RectF()

    fun setProgress(value: Int) {
        current = value.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by the stroke width keeps the whole stroke, which is centred on the oval's
        // edge, inside the view.
        val inset = paint.strokeWidth
        oval.set(inset, inset, width - inset, height - inset)
        paint.color = Color.LTGRAY
        canvas.drawArc(oval, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#FF6F8B")
        // A start angle of -90 puts the arc's start at twelve o'clock. For example, 25 gives 360 *
        // 25 / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90f, 360f * current / 100, false, paint)
    }
}
