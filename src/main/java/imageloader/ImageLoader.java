/*
 * init must run before resources or metrics are read. Downloads and decodes run on a pool of two
 * daemon threads named ImageLoader, so at most two run at once and none of them keeps the process
 * alive. viewUrls holds its keys weakly, so a view that is garbage collected drops out of it.
 */
package imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The state shared by every NetworkImageView: the caches, the views waiting for each URL and the
 * downloaders. Read and written on the main thread, except drawableCache, which is synchronized.
 */
public final class ImageLoader {
    /** A cache file this old is stale: one week in milliseconds. */
    private static final long MAX_AGE = 604800000L;

    public static Resources resources;
    public static DisplayMetrics metrics;
    public static boolean cacheCleaned;
    public static MemoryCache memoryCache;
    public static final DrawableCache drawableCache = new DrawableCache();
    /** The URL each view waits for. */
    public static final Map<ImageView, String> viewUrls = new WeakHashMap<>();
    /** The views waiting for each URL being loaded. */
    public static final HashMap<String, ArrayList<ImageView>> pendingDownloads = new HashMap<>();
    /** The bitmaps the drawable cache hands out. */
    public static final Set<Bitmap> liveBitmaps = new HashSet<>();
    /** Asked in order; the first that can download a URL does. */
    public static final List<ImageDownloader> downloaders = new ArrayList<>(Collections.singletonList(new ImageDownloader()));

    /**
     * Tasks beyond the two running ones wait in the pool's unbounded queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, task -> {
        Thread thread = new Thread(task, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });

    private ImageLoader() {
    }

    public static void init(Context context) {
        resources = context.getResources();
        metrics = resources.getDisplayMetrics();
    }

    /** A cache file is used while it holds bytes and is less than a week old. */
    public static boolean isValidCacheFile(File file) {
        // A missing file has length 0 and fails the first test; a file written 8 days ago fails
        // the second.
        return file.length() > 0 && System.currentTimeMillis() <= file.lastModified() + MAX_AGE;
    }

    public static void executeTask(Runnable task) {
        executor.execute(task);
    }

    /** Soft references to the drawables shown, by URL. */
    public static final class DrawableCache {
        /**
         * Hashtable synchronizes each call. The soft references let the collector free drawables
         * under memory pressure, after which that entry's get returns null.
         */
        public final Map<String, SoftReference<Drawable>> map = new Hashtable<>();
    }
}
