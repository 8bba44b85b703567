/*
 * A plain FrameLayout subclass built from a Context alone. TapGestureListener extends it to add
 * tap handling.
 */
package widgets;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The container of one photo page: the pager's adapter puts the page's image view in it.
 */
public class PhotoSlideView extends FrameLayout {

    public PhotoSlideView(Context context) {
        super(context);
    }
}
