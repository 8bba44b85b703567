/*
 * Shows an image fetched by URL in a layout that stacks an ImageView over an indeterminate
 * spinner. setImageUrl resolves the URL through static state shared on ImageLoader: a memory
 * bitmap cache, a soft-referenced drawable cache, a disk file named from the URL hash, and the
 * registered downloaders. It either shows a cached image at once or queues the view so each URL
 * has one load in flight. The view passes itself to LoadCallback as the listener, and
 * onImageLoaded fades the image in and the spinner out.
 */
package ca.valrivo.carpagesconsumer.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ca.valrivo.carpagesconsumer.R;

import imageloader.CachedDrawable;
import imageloader.DiskLoadTask;
import imageloader.ImageDownloader;
import imageloader.ImageLoader;
import imageloader.LoadCallback;
import imageloader.LoadRequest;
import imageloader.MemoryCache;
import imageloader.OnImageLoadedListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;

import app.ui.widget.ImageHideListener;

public final class NetworkImageView extends RelativeLayout implements OnImageLoadedListener {
    /**
     * Both children are created in the constructor. The image is added last, so RelativeLayout
     * draws it above the spinner.
     */
    public ImageView imageView;
    public ProgressBar progressBar;

    /**
     * Null or empty shows the no-photo drawable without any lookup. Any other URL hides the image
     * behind an opaque spinner and ends in one of: placeholder, immediate cached display, joining
     * a pending load, a disk load, a download, or a blank view when no downloader accepts the URL.
     */
    public final void setImageUrl(final String url) {
        if (url == null || url.length() == 0) {
            this.progressBar.setVisibility(View.GONE);
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageDrawable(getNophotoDrawable());
        } else {
            // Alpha is restored because onImageLoaded fades the spinner to 0 after an earlier
            // image.
            this.progressBar.setAlpha(1.0f);
            this.progressBar.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.GONE);
            final ImageView targetView = this.imageView;
            final Context appContext = targetView.getContext();
            // Delete cached image files older than a week, once.
            if (!ImageLoader.cacheCleaned) {
                // The static flag is set before the scan, so a scan that throws is not retried.
                // Once the flag is set, later calls from any instance skip this block.
                ImageLoader.cacheCleaned = true;
                try {
                    String[] fileNames = appContext.getFilesDir().list();
                    if (fileNames != null) {
                        for (String fileName : fileNames) {
                            if (fileName.endsWith(".urlimage")) {
                                File cachedFile = new File(appContext.getFilesDir().getAbsolutePath() + "/" + fileName);
                                // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week. Files last
                                // modified longer ago are deleted, and the result of delete is
                                // ignored.
                                if (System.currentTimeMillis() > cachedFile.lastModified() + 604800000L) {
                                    cachedFile.delete();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The literal strings "null" and "NULL" mean no image. The view's URL entry is dropped,
            // nothing is loaded and the no-photo placeholder shows.
            if (url.equals("") || url.equals("null") || url.equals("NULL")) {
                ImageLoader.viewUrls.remove(targetView);
                this.progressBar.setVisibility(View.GONE);
                targetView.setVisibility(View.VISIBLE);
                targetView.setImageDrawable(getNophotoDrawable());
            } else {
                // Check whether the image is already held in the memory cache
                // or the drawable cache before loading it from disk or network.
                if (ImageLoader.metrics == null) {
                    // Lazily sets up the shared loader state on first use. The screen size read
                    // next comes from the metrics it provides.
                    ImageLoader.init(appContext);
                }
                DisplayMetrics displayMetrics = ImageLoader.metrics;

                final int screenWidth = displayMetrics.widthPixels;
                final int screenHeight = displayMetrics.heightPixels;

                // The name is String.hashCode of the URL plus ".urlimage" in the app files
                // directory, the same suffix the cleanup scan matches. For example, a URL hashing
                // to -12345 maps to "-12345.urlimage".
                final String diskCacheFileName = appContext.getFileStreamPath(url.hashCode() + ".urlimage").getAbsolutePath();

                Drawable hadBitmapBindToTarget;
                Bitmap possibleCachedBitmapMemory;
                final File possibleCachedFileDisk = new File(diskCacheFileName);

                if (ImageLoader.memoryCache == null) {
                    // The value passed is one eighth of the app's memory class converted from
                    // megabytes to bytes. A 64 MB class gives 64 × 1024 × 1024 / 8 = 8388608.
                    ImageLoader.memoryCache = new MemoryCache(((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8);
                }
                final Bitmap memoryBitmap = ImageLoader.memoryCache.get(url);
                // A memory-cache bitmap takes precedence. The drawable cache is consulted only on
                // a miss.
                if (memoryBitmap == null) {
                    SoftReference reference = (SoftReference) ((Hashtable) ImageLoader.drawableCache.map).get(url);
                    if (reference == null) {
                        hadBitmapBindToTarget = null;
                    } else {
                        Object cachedDrawable = reference.get();
                        // A cleared soft reference means the drawable was collected. Its entry is
                        // dropped, and the null result counts as a miss.
                        if (cachedDrawable == null) {
                            ((Hashtable) ImageLoader.drawableCache.map).remove(url);
                        }
                        hadBitmapBindToTarget = (Drawable) cachedDrawable;
                    }
                    possibleCachedBitmapMemory = null;
                } else {
                    hadBitmapBindToTarget = null;
                    possibleCachedBitmapMemory = memoryBitmap;
                }
                // A hit from either cache is thrown away when the disk file for the URL exists but
                // isValidCacheFile rejects it, so the image goes through the load path below
                // instead.
                if ((hadBitmapBindToTarget != null || possibleCachedBitmapMemory != null) && possibleCachedFileDisk.exists() && !ImageLoader.isValidCacheFile(possibleCachedFileDisk)) {
                    if (hadBitmapBindToTarget != null && (hadBitmapBindToTarget instanceof CachedDrawable)) {
                        CachedDrawable urlImgDescr = (CachedDrawable) hadBitmapBindToTarget;
                        String u = urlImgDescr.url;
                        // The discarded CachedDrawable is marked released and removed from both
                        // the drawable cache and liveBitmaps.
                        urlImgDescr.status.released = true;
                        ((Hashtable) ImageLoader.drawableCache.map).remove(u);
                        ImageLoader.liveBitmaps.remove(urlImgDescr.getBitmap());
                    }
                    hadBitmapBindToTarget = null;
                    possibleCachedBitmapMemory = null;

                }
                if ((hadBitmapBindToTarget == null) && (possibleCachedBitmapMemory == null)) {
                    targetView.setImageDrawable(null);
                    // Miss path. The view is blanked and linked to this URL in viewUrls before any
                    // load starts.
                    ImageLoader.viewUrls.put(targetView, url);
                    ArrayList<ImageView> queuedViews = ImageLoader.pendingDownloads.get(url);
                    // A load for this URL is already pending. The view joins that waiting list,
                    // the same list handed to that load's LoadCallback, and no second load starts.
                    if (queuedViews != null) {
                        queuedViews.add(targetView);
                        return;
                    }
                    ArrayList<ImageView> listWaiting = new ArrayList<ImageView>();
                    listWaiting.add(targetView);
                    ImageLoader.pendingDownloads.put(url, listWaiting);
                    // A non-positive screen dimension is replaced by Integer.MAX_VALUE rather than
                    // passed on. For example, widthPixels 0 gives w = 2147483647.
                    final int w = screenWidth <= 0 ? Integer.MAX_VALUE : screenWidth;
                    final int h = screenHeight <= 0 ? Integer.MAX_VALUE : screenHeight;
                    final LoadRequest params = new LoadRequest(diskCacheFileName, appContext, url, w, h);
                    LoadCallback cb = new LoadCallback(params, url, null, this, targetView, listWaiting);
                    // A disk file that passes the validity check is decoded by a DiskLoadTask via
                    // ImageLoader.executeTask. An exception from the check is swallowed and falls
                    // through to the downloaders.
                    if (possibleCachedFileDisk.exists()) {
                        try {
                            if (ImageLoader.isValidCacheFile(possibleCachedFileDisk)) {
                                ImageLoader.executeTask(new DiskLoadTask(params, diskCacheFileName, cb));
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The first downloader whose canDownload accepts the URL takes the request, so
                    // list order decides which one is used.
                    for (ImageDownloader im : ImageLoader.downloaders) {
                        if (im.canDownload(url)) {
                            im.download(appContext, url, params, cb);
                            return;
                        }
                    }
                    // When no downloader matches, the view stays blank, and its viewUrls entry and
                    // the pendingDownloads list containing it remain in place.
                    targetView.setImageDrawable(null);
                } else {
                    // Hit path. The view's viewUrls entry is removed before the cached image is
                    // shown.
                    ImageLoader.viewUrls.remove(targetView);
                    Drawable d = hadBitmapBindToTarget;
                    if (d instanceof CachedDrawable) {
                        Resources res = ImageLoader.resources;
                        CachedDrawable drawable = (CachedDrawable) d;
                        // Each view gets its own CachedDrawable wrapper. A drawable-cache hit
                        // shares the cached bitmap and its Status object, while a memory-cache hit
                        // gets a new Status.
                        d = new CachedDrawable(drawable.url, res, drawable.getBitmap(), drawable.status);
                    } else if (possibleCachedBitmapMemory != null) {
                        d = new CachedDrawable(url, ImageLoader.resources, possibleCachedBitmapMemory, new CachedDrawable.Status());
                    }
                    targetView.setImageDrawable(d);
                    // The image view is still GONE at this point. onImageLoaded makes it visible,
                    // so cached images fade in the same way as loaded ones.
                    onImageLoaded(targetView);
                }
            }
        }
    }

    /**
     * Children must exist before setImageUrl runs, because it touches both. An "image" attribute
     * with no namespace in the layout starts loading at construction.
     */
    public NetworkImageView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        LayoutParams progressBarLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        progressBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        progressBar.setLayoutParams(progressBarLayoutParams);
        progressBar.setIndeterminate(true);

        addView(progressBar);
        addView(imageView);

        String attrUrl = null;
        if (attributeSet != null) {
            attrUrl = attributeSet.getAttributeValue(null, "image");
        }
        if (attrUrl != null) {
            setImageUrl(attrUrl);
        }

    }

    private final Drawable getNophotoDrawable() {
        Drawable drawable = getResources().getDrawable(R.drawable.nophoto);
        return drawable;
    }

    /**
     * Runs for cached images directly and, through LoadCallback, for loaded ones. The null checks
     * guard only the image fade. The spinner fade always runs, with ImageHideListener attached to
     * this view.
     */
    @Override
    public final void onImageLoaded(final ImageView imageView) {
        // Retrieve the system's default "short" animation time.
        int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        if (imageView != null) imageView.setAlpha(0f);
        if (imageView != null) imageView.setVisibility(View.VISIBLE);

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        if (imageView != null) {
            ViewPropertyAnimator viewPropertyAnimator = imageView.animate();
            if (viewPropertyAnimator != null) {
                viewPropertyAnimator = viewPropertyAnimator.alpha(1f);
                if (viewPropertyAnimator != null) {
                    viewPropertyAnimator = viewPropertyAnimator.setDuration(mShortAnimationDuration);
                    if (viewPropertyAnimator != null) {
                        viewPropertyAnimator.setListener(null);
                    }
                }
            }
        }

        // Animate the loading view to 0% opacity.
        progressBar.animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .setListener(new ImageHideListener(this));
    }
}
