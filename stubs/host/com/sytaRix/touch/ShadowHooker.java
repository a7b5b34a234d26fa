package com.sytaRix.touch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native game engine behind Hooker's natives. It holds the download requests
 * that the engine would place, by cookie, and records what the app reports back.
 */
@Implements(Hooker.class)
public class ShadowHooker extends ShadowApplication {
  /** What the engine asks for under one cookie. */
  public static class Request {
    final String url;
    final String path;
    final int offset;
    final int size;

    Request(String url, String path, int offset, int size) {
      this.url = url;
      this.path = path;
      this.offset = offset;
      this.size = size;
    }
  }

  private static final Map<Integer, Request> requests = new HashMap<>();
  public static final Map<Integer, byte[]> reportedData = new HashMap<>();
  public static final Map<Integer, Integer> reportedLength = new HashMap<>();
  public static final Map<Integer, String> returnedText = new HashMap<>();
  public static Integer networkState;
  public static long availMem;
  public static long totalMem;
  public static boolean paid;

  public static void placeRequest(int cookie, String url, String path, int offset, int size) {
    requests.put(cookie, new Request(url, path, offset, size));
  }

  @Implementation
  protected static void startDl(int cookie) {}

  @Implementation
  protected static void endDl(int cookie) {}

  @Implementation
  protected static String getDlUrl(int cookie) {
    Request request = requests.get(cookie);
    return request == null ? null : request.url;
  }

  @Implementation
  protected static String getDlPath(int cookie) {
    Request request = requests.get(cookie);
    return request == null ? null : request.path;
  }

  @Implementation
  protected static int getDlFileOffset(int cookie) {
    Request request = requests.get(cookie);
    return request == null ? 0 : request.offset;
  }

  @Implementation
  protected static int getDlReadSize(int cookie) {
    Request request = requests.get(cookie);
    return request == null ? 0 : request.size;
  }

  @Implementation
  protected static void reportDlData(byte[] data, int length, int cookie) {
    reportedData.put(cookie, data);
    reportedLength.put(cookie, length);
  }

  @Implementation
  protected static void reportDlReturn(String text, int cookie) {
    returnedText.put(cookie, text);
  }

  @Implementation
  protected static void reportNetworkState(int state) {
    networkState = state;
  }

  @Implementation
  protected static void writeNativeMemory(long avail, long total) {
    availMem = avail;
    totalMem = total;
  }

  @Implementation
  protected static void paySuccessNotify() {
    paid = true;
  }
}
