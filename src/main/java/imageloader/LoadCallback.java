/*
 * Finishes one image load on the main thread. deliver takes the decoded bitmap on any thread and
 * posts this runnable. run then clears the URL's entry in ImageLoader.pendingDownloads. On success
 * it puts the bitmap in the memory cache, in liveBitmaps and, as a soft-referenced drawable, in
 * the drawable cache. Each waiting view that is still bound to this URL gets its own
 * CachedDrawable over the same bitmap and Status.
 */
package imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Ends one load on the main thread: the bitmap joins the memory and drawable caches and is set on
 * every view still waiting for this URL. A failed load (null bitmap) only ends the wait, so the
 * next request of the URL loads it again.
 */
public final class LoadCallback implements Runnable {
    /**
     * request, view and listener belong to the load that was started; waiting holds every view
     * that asked for url while the load was pending.
     */
    public final LoadRequest request;
    public final String url;
    public Bitmap bitmap;
    public final OnImageLoadedListener listener;
    public final ImageView view;
    public final ArrayList<ImageView> waiting;

    public LoadCallback(LoadRequest request, String url, Bitmap bitmap, OnImageLoadedListener listener,
                        ImageView view, ArrayList<ImageView> waiting) {
        this.request = request;
        this.url = url;
        this.bitmap = bitmap;
        this.listener = listener;
        this.view = view;
        this.waiting = waiting;
    }

    /** Called from any thread with the decoded bitmap, or null. */
    public void deliver(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The field is set before the post, so run reads this bitmap. Handler.post queues the
        // callback, so run never runs inline on the calling thread.
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        // This runs before the null check, so a failed load also stops counting as pending.
        ImageLoader.pendingDownloads.remove(url);
        if (bitmap == null) {
            return;
        }
        ImageLoader.memoryCache.put(url, bitmap);
        ImageLoader.liveBitmaps.add(bitmap);
        // One Status object is shared by the cached drawable and by every drawable handed to a
        // view below.
        CachedDrawable.Status status = new CachedDrawable.Status();
        ImageLoader.drawableCache.map.put(url, new SoftReference<>(new CachedDrawable(url, ImageLoader.resources, bitmap, status)));
        for (ImageView waitingView : waiting) {
            // A view that was given another URL meanwhile is left alone.
            if (!url.equals(ImageLoader.viewUrls.get(waitingView))) {
                continue;
            }
            // The mapping is dropped once the view has its image. If waiting lists the same view
            // twice, the second pass finds no URL for it and skips it.
            ImageLoader.viewUrls.remove(waitingView);
            waitingView.setImageDrawable(new CachedDrawable(url, ImageLoader.resources, bitmap, status));
            // Only the view that started the load reports to listener. Other views report to their
            // parent, and only when that parent implements OnImageLoadedListener.
            if (waitingView == view) {
                listener.onImageLoaded(waitingView);
            } else if (waitingView.getParent() instanceof OnImageLoadedListener) {
                ((OnImageLoadedListener) waitingView.getParent()).onImageLoaded(waitingView);
            }
        }
    }
}
