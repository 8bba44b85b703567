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

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        
        // The width comes from the spec size whatever its mode. For example, 1080 × 0.5625 = 607.5
        // rounds up to 608, and a maxHeight of 500 would cap it at 500.
        var height = ceil((width * heightRatio).toDouble()).toInt()
        if (maxHeight != -1 && height > maxHeight) {
            height = maxHeight
        }

        // Children are measured against that height, so those that match the parent take it, on
        // every measure.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

        setMeasuredDimension(width, height)
    }
}
