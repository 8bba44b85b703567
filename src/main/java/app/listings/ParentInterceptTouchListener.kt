package app.listings

import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2

// Keeps the parent of the touched ViewPager2 from intercepting its touch events; the event itself is not consumed.
object ParentInterceptTouchListener : View.OnTouchListener {
    /**
     * Attach only to a ViewPager2, because any other view makes the cast throw ClassCastException.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        (view as ViewPager2).parent.requestDisallowInterceptTouchEvent(true)
        return false
    }
}
