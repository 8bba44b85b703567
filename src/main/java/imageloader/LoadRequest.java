/*
 * Holds the fixed inputs of one image load: the source URL, the disk file name, the Context, and
 * the width and height bounds for decoding.
 */
package imageloader;

import android.content.Context;

/**
 * One image to load: its URL, the disk file it is kept in and the largest size it is decoded to.
 */
public final class LoadRequest {
    public final String diskFileName;
    public final Context context;
    public final String url;
    public final int maxWidth;
    public final int maxHeight;

    public LoadRequest(String diskFileName, Context context, String url, int maxWidth, int maxHeight) {
        this.diskFileName = diskFileName;
        this.context = context;
        this.url = url;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }
}
