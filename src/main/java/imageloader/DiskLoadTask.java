/*
 * run reads the image size without decoding it, doubles inSampleSize until both sides fit, then
 * decodes at that size and delivers the result on whatever thread calls run.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a cached image file, halved until it fits the request's size, and hands it to the
 * callback. A file that does not decode gives a null bitmap.
 */
public final class DiskLoadTask implements Runnable {
    public final LoadRequest request;
    public final String fileName;
    public final LoadCallback callback;

    public DiskLoadTask(LoadRequest request, String fileName, LoadCallback callback) {
        this.request = request;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        options.inSampleSize = 1;
        // A 1600×1200 file with a 400×400 limit goes through sample sizes 1, 2 and 4. At 4 it is
        // 400×300, so it decodes at about that size. A file that cannot be read reports sizes of
        // -1, so the loop stops at once.
        while (options.outWidth / options.inSampleSize > request.maxWidth
                || options.outHeight / options.inSampleSize > request.maxHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        callback.deliver(BitmapFactory.decodeFile(fileName, options));
    }
}
