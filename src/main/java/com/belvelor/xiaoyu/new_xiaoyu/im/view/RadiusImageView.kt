/*
 * Draws an image view clipped to a rounded rectangle whose four corner radii come from XML
 * attributes, with a shared radius filling in any corner that is not set. onLayout caches the
 * current size. onDraw builds a path from those sizes and clips the canvas to it before the image
 * is drawn. Only the constructors that take attributes exist, so the view is created from a
 * layout.
 */
package com.belvelor.xiaoyu.new_xiaoyu.im.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.belvelor.xiaoyu.R
import math.FloatMath

class RadiusImageView constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var viewWidth:Float = 0.0f
    private var viewHeight:Float = 0.0f
    private var cornerRadius:Float = 0.0f
    private var topLeftRadius:Float = 0.0f
    private var topRightRadius:Float = 0.0f
    private var bottomRightRadius:Float = 0.0f
    private var bottomLeftRadius:Float = 0.0f
    private var defaultRadius:Float = 0.0f
    /**
     * The path is reused and reset on each draw, so no new path is allocated per frame.
     */
    val path = Path()

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView)
        // indices into R.styleable.RadiusImageView
        cornerRadius = typedArray.getDimensionPixelOffset(2, defaultRadius.toInt()).toFloat()
        topLeftRadius = typedArray.getDimensionPixelOffset(1, defaultRadius.toInt()).toFloat()
        topRightRadius = typedArray.getDimensionPixelOffset(4, defaultRadius.toInt()).toFloat()
        bottomRightRadius = typedArray.getDimensionPixelOffset(3, defaultRadius.toInt()).toFloat()
        bottomLeftRadius = typedArray.getDimensionPixelOffset(0, defaultRadius.toInt()).toFloat()

        // A corner that is unset or set to 0 equals the 0 default and so takes cornerRadius; while
        // cornerRadius is nonzero, no single corner can be made square.
        if(defaultRadius == topLeftRadius){
            topLeftRadius = cornerRadius
        }
        if(defaultRadius == topRightRadius){
            topRightRadius = cornerRadius
        }
        if(defaultRadius == bottomRightRadius){
            bottomRightRadius = cornerRadius
        }
        if(defaultRadius == bottomLeftRadius){
            bottomLeftRadius = cornerRadius
        }
        
        typedArray.recycle()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    override fun onDraw(canvas: Canvas?) {
        val widthTop: Float = FloatMath.max(topLeftRadius, bottomLeftRadius) + FloatMath.max(topRightRadius, bottomRightRadius)
        val heightTop: Float = FloatMath.max(topLeftRadius, topRightRadius) + FloatMath.max(bottomLeftRadius, bottomRightRadius)
        // Clipping happens only when the corners fit. With all radii at 8 px both thresholds are
        // 16, so a 100×16 view is drawn unclipped because the height check is strict. Before the
        // first layout both sizes are 0, and the strict height check always skips clipping.
        if (viewWidth >= widthTop && viewHeight > heightTop) {
            path.reset()
            // Each corner is a quadratic curve whose control point is the corner point itself,
            // which approximates a rounded corner of the given radius.
            path.moveTo(topLeftRadius, 0f)
            path.lineTo(viewWidth - topRightRadius, 0f)
            path.quadTo(viewWidth, 0f, viewWidth, topRightRadius)
            path.lineTo(viewWidth, viewHeight - bottomRightRadius)
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius,viewHeight)
            path.lineTo(bottomLeftRadius, viewHeight)
            path.quadTo(0f, viewHeight, 0f, viewHeight - bottomLeftRadius)
            path.lineTo(0f, topLeftRadius)
            path.quadTo(0f, 0f, topLeftRadius, 0f)
            canvas?.clipPath(path)
        }

        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The size is cached here because onDraw reads these fields; they are updated on every
        // layout pass.
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
    }
}
