/*
 * Callback that LoadCallback calls on the main thread once a view has its drawable.
 */
package imageloader;

import android.widget.ImageView;

/**
 * Told when an image view has been given its loaded image.
 */
public interface OnImageLoadedListener {
    void onImageLoaded(ImageView imageView);
}
