/*
 * Checks NetworkImageView against ImageLoader's caches. Two views asking for one URL share a
 * single pending download. The image is stored on disk under the URL's hash and decoded into one
 * bitmap for both views, and a later view gets that bitmap from memory. Native graphics mode gives
 * decoded bitmaps their real sizes. A blank URL or "null" shows the no-photo drawable without
 * progress.
 */
package ca.valrivo.carpagesconsumer.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ca.valrivo.carpagesconsumer.R;
import imageloader.CachedDrawable;
import imageloader.ImageLoader;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkImageViewTest {
    private static Bitmap bitmap(NetworkImageView view) {
        return ((CachedDrawable) view.imageView.getDrawable()).getBitmap();
    }

    @Test
    public void aUrlLoadsOnceThroughTheCachesIntoEveryWaitingView() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        File stale = context.getFileStreamPath("stale.urlimage");
        // An empty file named like a cached image and dated eight days back, which is 691,200,000
        // ms.
        new FileOutputStream(stale).close();
        stale.setLastModified(System.currentTimeMillis() - 8L * 24 * 3600 * 1000);
        // Clearing the flag makes the next load clean the disk cache again, and the stale file is
        // gone after the first request.
        ImageLoader.cacheCleaned = false;
        String url = "https://img.vehiclesite.example/photos/123abc_md.png";
        NetworkImageView first = new NetworkImageView(context, null);
        NetworkImageView second = new NetworkImageView(context, null);
        first.setImageUrl(url);
        second.setImageUrl(url);
        assertFalse(stale.exists());
        // The second view joins the first one's download rather than starting another.
        assertEquals(2, ImageLoader.pendingDownloads.get(url).size());
        // Polls for about 5 s at most while the download is pending; idling delivers the result to
        // the views on the main thread.
        for (int i = 0; i < 500 && ImageLoader.pendingDownloads.containsKey(url); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The disk copy is named by the URL's hashCode plus the .urlimage suffix.
        assertTrue(context.getFileStreamPath(url.hashCode() + ".urlimage").length() > 0);
        // Both views hold the same bitmap object, so the image was decoded once.
        assertSame(bitmap(first), bitmap(second));
        assertEquals(120, bitmap(first).getWidth());
        // A later view of the URL is served from memory at once.
        NetworkImageView third = new NetworkImageView(context, null);
        third.setImageUrl(url);
        assertFalse(ImageLoader.pendingDownloads.containsKey(url));
        assertSame(bitmap(first), bitmap(third));
    }

    @Test
    public void noUrlShowsTheNoPhotoArt() {
        // The empty string and the text "null" both count as no URL.
        for (String url : new String[] {"", "null"}) {
            NetworkImageView view = new NetworkImageView(RuntimeEnvironment.getApplication(), null);
            view.setImageUrl(url);
            assertEquals(View.GONE, view.progressBar.getVisibility());
            assertEquals(R.drawable.nophoto, shadowOf(view.imageView.getDrawable()).getCreatedFromResId());
        }
    }
}
