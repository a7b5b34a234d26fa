package com.sytaRix.touch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's web service, http://service.example/: an HTTP server on 127.0.0.1 that
 * serves the files of stubs/service by their path, Range included, and that the JVM's proxy
 * settings point service.example at. The registration-code check is a licence check: it refuses
 * every code.
 */
public class ServiceStub {
  private static final File ROOT = new File("stubs/service");
  private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
  private static HttpServer server;
  /** How many requests have come in. */
  public static final AtomicInteger requests = new AtomicInteger();

  public static synchronized void start() throws IOException {
    if (server != null) {
      return;
    }
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ServiceStub::handle);
    server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  private static void handle(HttpExchange exchange) throws IOException {
    requests.incrementAndGet();
    String path = exchange.getRequestURI().getPath();
    File file = new File(ROOT, path);
    if (path.startsWith("/api-registerCode-yan-")) {
      send(exchange, 200, "register fail,register code is not exist".getBytes(StandardCharsets.UTF_8));
    } else if (!file.isFile()) {
      send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
    } else {
      byte[] body = Files.readAllBytes(file.toPath());
      Matcher range = RANGE.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
      if (range.matches()) {
        int from = Math.min(Integer.parseInt(range.group(1)), body.length);
        int to = range.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(range.group(2)), body.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        send(exchange, 206, Arrays.copyOfRange(body, from, Math.max(from, to + 1)));
      } else {
        send(exchange, 200, body);
      }
    }
  }

  private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
    exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
