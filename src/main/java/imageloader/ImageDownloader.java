/*
 * download queues a job on ImageLoader's pool that streams the response body into the request's
 * diskFileName. The job then runs a DiskLoadTask on that same worker thread, so the callback fires
 * there with the decoded bitmap or with null.
 */
package imageloader;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.HttpUtil;

/**
 * Downloads http and https images, through HttpUtil's server setting, into the request's disk
 * file, then decodes that file. A failed download leaves no file and delivers null.
 */
public class ImageDownloader {

    public boolean canDownload(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public void download(Context context, String url, LoadRequest request, LoadCallback callback) {
        ImageLoader.executeTask(() -> {
            File file = new File(request.diskFileName);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtil.redirect(url)).openConnection();
                try {
                    // Any status other than 200 goes down the failure path.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                file.delete();
                callback.deliver(null);
                return;
            }
            new DiskLoadTask(request, request.diskFileName, callback).run();
        });
    }
}
