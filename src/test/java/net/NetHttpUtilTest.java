/*
 * Tests HttpUtil against the local StubServer: redirect swaps only scheme and host while
 * serverOverride is set, and get returns the body of a success but throws an IOException naming
 * the status otherwise.
 */
package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import org.junit.After;
import org.junit.Test;
import stubserver.StubServer;

public class NetHttpUtilTest {
  @After
  public void restore() {
    // serverOverride is static and StubServer.start sets it, so each test clears it to keep the
    // other tests unaffected.
    HttpUtil.serverOverride = null;
  }

  @Test
  public void settingReplacesOnlySchemeAndHost() {
    String url = "https://m.autos.example/api/getItem/?item_id=7";
    assertEquals(url, HttpUtil.redirect(url));
    HttpUtil.serverOverride = "http://127.0.0.1:9";
    assertEquals("http://127.0.0.1:9/api/getItem/?item_id=7", HttpUtil.redirect(url));
    // A URL with no path still gets "/" before its query.
    assertEquals("http://127.0.0.1:9/?q=a", HttpUtil.redirect("https://autos.example?q=a"));
  }

  @Test
  public void nonSuccessAnswerThrows() throws IOException {
    StubServer.start();
    assertTrue(HttpUtil.get("https://autos.example/geography/locationsearch/?q=x").startsWith("["));
    try {
      // No vehicle has the id "nope", so the stub answers 404 here.
      HttpUtil.get("https://autos.example/api/getItem/?item_id=nope");
      fail();
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("404"));
    }
  }
}
