package com.sytaRix.touch;

import android.app.Application;

import java.io.IOException;

/**
 * The application, and the JNI bridge to the native game engine: the engine places its download
 * requests by cookie and takes back what the network helpers fetched.
 */
public class Hooker extends Application {
  public static Hooker instance;

  @Override
  public void onCreate() {
    super.onCreate();
    // Static so the network helpers can get a context from it. It is null until onCreate runs.
    instance = this;
  }

  /**
   * Implemented natively, so the native library must be loaded before any of these are called.
   */
  public static native void startDl(int cookie);

  public static native void endDl(int cookie);

  public static native String getDlUrl(int cookie);

  public static native String getDlPath(int cookie);

  public static native int getDlFileOffset(int cookie);

  public static native int getDlReadSize(int cookie);

  public static native void reportDlData(byte[] data, int length, int cookie);

  public static native void reportDlReturn(String text, int cookie);

  public static native void reportNetworkState(int state) throws IOException;

  public static native void writeNativeMemory(long availMem, long totalMem);

  public static native void paySuccessNotify();

  /** True when the text holds a CJK unified ideograph. */
  public static boolean containsChinese(String str) {
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      // Covers U+4E00 to U+9FA5 only. Extension blocks and CJK punctuation do not count.
      if (c >= '\u4e00' && c <= '\u9fa5') {
        return true;
      }
    }
    return false;
  }
}
