/*
 * An LruCache whose capacity is counted in bitmap bytes, not in entries.
 */
package imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by URL, the least recently used dropped once their bytes pass maxBytes.
 */
public final class MemoryCache extends LruCache<String, Bitmap> {
    public MemoryCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String url, Bitmap bitmap) {
        // Each entry weighs its byte count. For example, a 100×100 ARGB_8888 bitmap counts 40,000
        // toward maxBytes.
        return bitmap.getByteCount();
    }
}
