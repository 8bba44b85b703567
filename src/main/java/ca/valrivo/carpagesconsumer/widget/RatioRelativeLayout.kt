package ca.valrivo.carpagesconsumer.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import kotlin.math.ceil

/**
 * Relative layout that will (attempt to) preserve its dimensions while measuring. This class will 
 * attempt to take in the width of the view and height ratio attributes and calculate the height 
 * based on the parameters.
 *
 */
class RatioRelativeLayout(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    
    /** The aspect ratio of this layout */
    private val heightRatio: Float = attrs.getAttributeFloatValue(null, "heightRatio", 1f)
    
    /** The maximum allowable height for this view */
    private var maxHeight = -1

    /**
     * Sets the maximum height of this view
     * 
     * @param max The maximum height, in pixels, of this view
     */
    fun setMaxHeight(max: Int) {
        // -1 means no cap. No layout is requested here, so the value applies on the next measure.
        maxHeight = max
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        
        // children that match the parent take the laid-out height
        for (i in 0 until childCount) {
            val lp = getChildAt(i).layoutParams as RelativeLayout.LayoutParams
            if (lp.height == LayoutParams.MATCH_PARENT) {
                // This overwrites the child's params with a fixed pixel height. Later layouts see
                // that value, not MATCH_PARENT.
                lp.height = b - t
            }
        }

        super.onLayout(changed, l, t, r, b)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured by super first, then this view's own size is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        
        // The width comes from the spec size whatever its mode. For example, 1080 × 0.5625 = 607.5
        // rounds up to 608, and a maxHeight of 500 would cap it at 500.
        var height = ceil((width * heightRatio).toDouble()).toInt()
        if (maxHeight != -1 && height > maxHeight) {
            height = maxHeight
        }

        setMeasuredDimension(width, height)
    }
}
