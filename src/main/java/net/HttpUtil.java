/*
 * Performs blocking GET and form POST requests over HttpURLConnection and returns the body decoded
 * as UTF-8. Each URL first passes through redirect, which swaps the scheme and host for
 * serverOverride when it is set. request then opens the connection and writes any form body. It
 * rejects codes outside 200–299 with an IOException and reads the whole response otherwise.
 */
package net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import model.QueryParams;

/**
 * Plain blocking HTTP calls that answer the body as text. Call them off the main thread.
 */
public final class HttpUtil {
  /**
   * The one setting: when set (e.g. "http://127.0.0.1:8080"), every request goes to this server in
   * place of the URL's scheme and host; the path and query stay. Unset (null), URLs stand as written.
   */
  public static volatile String serverOverride;

  private HttpUtil() {
  }

  /** The URL that a request for url really goes to, under the setting. */
  public static String redirect(String url) {
    String server = serverOverride;
    int hostStart = url.indexOf("://");
    // A URL without "://" is returned unchanged. So is any URL when the override is null or empty.
    if (server == null || server.isEmpty() || hostStart < 0) {
      return url;
    }
    int pathStart = url.length();
    for (char c : new char[] {'/', '?', '#'}) {
      int at = url.indexOf(c, hostStart + 3);
      if (at >= 0 && at < pathStart) {
        pathStart = at;
      }
    }
    String rest = url.substring(pathStart);
    return server + (rest.startsWith("/") ? rest : "/" + rest);
  }

  public static String get(String url) throws IOException {
    return request(url, null);
  }

  /** Posts params as a form body. */
  public static String post(String url, QueryParams params) throws IOException {
    return request(url, params.toString());
  }

  private static String request(String url, String formBody) throws IOException {
    // Only the connection uses the redirected URL; the error message below names the URL as the
    // caller gave it.
    HttpURLConnection connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
    try {
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(30000);
      if (formBody != null) {
        byte[] body = formBody.getBytes(StandardCharsets.UTF_8);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Fixed-length streaming sends the body unbuffered with its Content-Length known in
        // advance.
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body);
        }
      }
      // getResponseCode sends the request if it has not gone yet. A code such as 404 or 301 ends
      // here as an IOException, so callers only ever see 2xx bodies.
      int code = connection.getResponseCode();
      if (code < 200 || code > 299) {
        throw new IOException("HTTP " + code + " for " + url);
      }
      try (InputStream in = connection.getInputStream()) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8 KB at a time until end of stream, then decodes all bytes at once so multi-byte
        // characters split across reads stay intact.
        for (int n; (n = in.read(buffer)) != -1; ) {
          bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
      }
    } finally {
      // Runs on every path, including thrown IOExceptions.
      connection.disconnect();
    }
  }
}
