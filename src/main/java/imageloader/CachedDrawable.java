/*
 * The Status object is passed in rather than created here, so drawables built from one load hold
 * the same object. Setting released on that Status stops all of them drawing at once. url records
 * which image the bitmap came from.
 */
package imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * A loaded image as shown by a view. Every drawable made from one load shares its status.
 */
public final class CachedDrawable extends BitmapDrawable {
    public final String url;
    public final Status status;

    public CachedDrawable(String url, Resources resources, Bitmap bitmap, Status status) {
        super(resources, bitmap);
        this.url = url;
        this.status = status;
    }

    /** A released image has left the caches and is no longer drawn. */
    @Override
    public void draw(Canvas canvas) {
        if (!status.released) {
            super.draw(canvas);
        }
    }

    public static final class Status {
        public boolean released;
    }
}
