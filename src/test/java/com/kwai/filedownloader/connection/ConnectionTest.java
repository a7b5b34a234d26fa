/*
 * Checks RedirectHandler against a local HTTP server whose paths give chains, loops and bare 302s,
 * and checks SizeBasedThreadPolicy's connection counts around each size step.
 */
package com.kwai.filedownloader.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConnectionTest {
  private HttpServer server;
  private String base;

  /** /hopN redirects to /hop(N-1) and /hop0 answers; /loop redirects to itself; /bare has no Location. */
  @Before
  public void setUp() throws Exception {
    // Turned off for the whole JVM so each 302 reaches RedirectHandler instead of being followed
    // inside HttpURLConnection; tearDown turns it back on.
    HttpURLConnection.setFollowRedirects(false);
    // Port 0 lets the system pick a free port, read back into base.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      int code = 302;
      if (path.equals("/loop")) {
        exchange.getResponseHeaders().set("Location", base + "/loop");
      } else if (path.startsWith("/hop") && !path.equals("/hop0")) {
        // substring(4) is the number after /hop, so /hop2 points to /hop1.
        exchange.getResponseHeaders().set("Location", base + "/hop" + (Integer.parseInt(path.substring(4)) - 1));
      } else if (path.equals("/hop0")) {
        code = 200;
      }
      // Length -1 sends no body; a path matched by none of the branches above, like /bare, gets a
      // 302 with no Location.
      exchange.sendResponseHeaders(code, -1);
      exchange.close();
    });
    server.start();
  }

  @After
  public void tearDown() {
    server.stop(0);
    HttpURLConnection.setFollowRedirects(true);
  }

  private DownloadConnection connect(String path) throws Exception {
    DownloadConnection connection = new UrlConnection.ConnectionFactory().create(base + path);
    connection.connect();
    return connection;
  }

  @Test
  public void redirectChainIsFollowedAndListed() throws Exception {
    List<String> urls = new ArrayList<>();
    // The list gets each URL redirected to, not the one first asked for.
    DownloadConnection last = RedirectHandler.followRedirects(Collections.emptyMap(), connect("/hop2"), urls);
    assertEquals(200, last.getResponseCode());
    assertEquals(List.of(base + "/hop1", base + "/hop0"), urls);
  }

  @Test
  public void redirectWithoutLocationOrTooOftenFails() {
    // Both a missing Location and an endless loop must end in IllegalAccessException, the loop
    // once a redirect limit is passed.
    assertThrows(IllegalAccessException.class,
        () -> RedirectHandler.followRedirects(Collections.emptyMap(), connect("/bare"), null));
    assertThrows(IllegalAccessException.class,
        () -> RedirectHandler.followRedirects(Collections.emptyMap(), connect("/loop"), null));
  }

  @Test
  public void connectionCountGrowsWithSize() {
    SizeBasedThreadPolicy policy = new SizeBasedThreadPolicy();
    // Each pair sits either side of 1, 5, 50 and 100 MiB, where the count steps up by one from 1.
    long[] sizes = {1048575L, 1048576L, 5242879L, 5242880L, 52428799L, 52428800L, 104857599L, 104857600L};
    int[] counts = {1, 2, 2, 3, 3, 4, 4, 5};
    for (int i = 0; i < sizes.length; i++) {
      assertEquals(counts[i], policy.getConnectionCount(1, "u", "p", sizes[i]));
    }
  }
}
