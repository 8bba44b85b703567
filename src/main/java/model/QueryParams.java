/*
 * Builds url-encoded text one pair at a time: add appends name=value, with '&' before every pair
 * but the first, and toString returns the text so far.
 */
package model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Name-value pairs in the order added; toString() gives them url-encoded, e.g. "a=1&b=x+y", for a
 * query string or a form body.
 */
public final class QueryParams {
  private final StringBuilder encoded = new StringBuilder();

  public void add(String name, String value) {
    if (encoded.length() > 0) {
      encoded.append('&');
    }
    encoded.append(encode(name)).append('=').append(encode(value));
  }

  private static String encode(String text) {
    try {
      // A null becomes an empty value; for example, add("q", null) gives "q=". UTF-8 is always
      // available, so the AssertionError marks a case that cannot happen.
      return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new AssertionError(e);
    }
  }

  @Override
  public String toString() {
    return encoded.toString();
  }
}
