/*
 * Robolectric tests of the touch package's helpers: NetHelper's fetches from the service stub,
 * ranged reads handed back to the engine or written to a file, command replies, network and memory
 * reports, AppUtils' dialogs, stream reading, chmod and query parsing, and Base64. What the
 * helpers send back is read by cookie from ShadowHooker's fields.
 */
package com.sytaRix.touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
  private static final String SERVICE = "http://service.example/";
  /**
   * Gives each test a fresh folder that is deleted afterwards.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private Application app;

  @Before
  public void setUp() throws Exception {
    // Started before each test, since most of them fetch from SERVICE.
    ServiceStub.start();
    app = RuntimeEnvironment.getApplication();
  }

  private static String text(byte[] bytes) {
    return new String(bytes, StandardCharsets.UTF_8);
  }

  @Test
  public void priceAndShareLinkComeFromTheService() {
    assertTrue(NetHelper.fetchPrice());
    assertEquals("9.99", NetHelper.getPrice());
    assertTrue(NetHelper.fetchShareUrl());
    assertEquals("http://service.example/share.html", NetHelper.getShareUrl());
  }

  @Test
  public void rangedBytesGoBackToTheEngineAndIntoTheFile() throws IOException {
    // Cookie 11 asks for pack.dat with no file path; by the result, 10 bytes from offset 5.
    ShadowHooker.placeRequest(11, SERVICE + "pack.dat", null, 5, 10);
    assertTrue(NetHelper.fetchChunk(11));
    // Both the bytes and their count go back to the engine under the cookie.
    assertEquals("56789abcde", text(ShadowHooker.reportedData.get(11)));
    assertEquals(10, (int) ShadowHooker.reportedLength.get(11));

    File file = new File(tmp.getRoot(), "part");
    ShadowHooker.placeRequest(12, SERVICE + "pack.dat", file.getPath(), 10, 8);
    // With a path, the 8 bytes from offset 10 go into the file and a return text is reported for
    // cookie 12.
    assertTrue(NetHelper.downloadToFile(12));
    assertEquals("abcdefgh", text(Files.readAllBytes(file.toPath())));
    assertTrue(ShadowHooker.returnedText.containsKey(12));

    // A missing file on the service makes fetchChunk fail and report no data.
    ShadowHooker.placeRequest(13, SERVICE + "missing.dat", null, 0, 4);
    assertFalse(NetHelper.fetchChunk(13));
    assertNull(ShadowHooker.reportedData.get(13));
  }

  @Test
  public void runCommandEncodesChinesePartsAndReturnsTheReply() {
    // The Chinese part of the path must be encoded for the request; the stub answers with the
    // weather text.
    ShadowHooker.placeRequest(21, SERVICE + "my_api-weather-city-北京.html", null, 0, 0);
    NetHelper.runCommand(21);
    assertEquals("晴 25℃", ShadowHooker.returnedText.get(21));
    assertTrue(Hooker.containsChinese("city-北京"));
    assertFalse(Hooker.containsChinese("city-beijing"));
  }

  @Test
  public void nullUrlIsReportedAsNull() {
    // A stale text is stored first, so the test sees runCommand replace it with null for a cookie
    // with no URL.
    ShadowHooker.returnedText.put(31, "stale");
    NetHelper.runCommand(31);
    assertNull(ShadowHooker.returnedText.get(31));
    // With no URL, fetchChunk fails and reports length 0, and downloadToFile fails but still
    // reports a return text.
    assertFalse(NetHelper.fetchChunk(32));
    assertEquals(0, (int) ShadowHooker.reportedLength.get(32));
    assertFalse(NetHelper.downloadToFile(33));
    assertTrue(ShadowHooker.returnedText.containsKey(33));
  }

  @Test
  public void unknownHostReportsTheNetworkAgain() {
    ShadowHooker.networkState = null;
    ShadowHooker.placeRequest(41, "http://nohost.invalid/x.html", null, 0, 0);
    // Hosts under .invalid never resolve, and this keeps any proxy out, so the lookup itself fails
    // with UnknownHostException.
    System.setProperty("http.nonProxyHosts", "*.invalid");
    try {
      NetHelper.runCommand(41);
    } finally {
      System.clearProperty("http.nonProxyHosts");
    }
    // The reply for an IOException is the text ioException, and the unknown host makes the network
    // state be reported again.
    assertEquals("ioException", ShadowHooker.returnedText.get(41));
    assertEquals(3, (int) ShadowHooker.networkState);
  }

  @Test
  public void networkStateBits() {
    ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    // A connected Wi-Fi network must report true and state 5; with no active network, false and 0.
    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    assertTrue(NetHelper.isNetworkAvailable(app));
    assertEquals(5, (int) ShadowHooker.networkState);
    shadowOf(cm).setActiveNetworkInfo(null);
    assertFalse(NetHelper.isNetworkAvailable(app));
    assertEquals(0, (int) ShadowHooker.networkState);
  }

  @Test
  public void memoryReportGivesBothFigures() {
    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
    // 300 MiB free of 2 GiB; both figures must reach the engine unchanged, in bytes.
    info.availMem = 300L << 20;
    info.totalMem = 2L << 30;
    shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    MemoryMonitor.reportMemory();
    assertEquals(300L << 20, ShadowHooker.availMem);
    assertEquals(2L << 30, ShadowHooker.totalMem);
  }

  @Test
  public void dialogs() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    AppUtils.showAlertDialog(activity, "标题", "内容", android.R.drawable.ic_dialog_alert);
    AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(alert.isShowing());
    assertEquals("确定", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

    ProgressDialog progress = AppUtils.showProgressDialog(activity, "标题", "请稍候", true, true);
    assertTrue(progress.isShowing());
    // Backing out of this progress dialog must finish the activity once the main looper runs.
    progress.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void streamToString() {
    // Lines are joined with no separator, so a, newline, b, newline gives ab.
    assertEquals("ab", AppUtils.readStreamToString(new ByteArrayInputStream("a\nb\n".getBytes())));
    boolean[] closed = {false};
    // Yields x, y and a newline, then fails: the text read before the failure comes back and the
    // stream is closed.
    InputStream failing = new InputStream() {
      int i;

      @Override
      public int read() throws IOException {
        if (i < 3) {
          return "xy\n".charAt(i++);
        }
        throw new IOException("cut");
      }

      @Override
      public void close() {
        closed[0] = true;
      }
    };
    assertEquals("xy", AppUtils.readStreamToString(failing));
    assertTrue(closed[0]);
  }

  @Test
  public void chmodChangesTheMode() throws Exception {
    File file = tmp.newFile();
    AppUtils.chmodFile("600", file.getPath());
    // The new mode may not show at once, so it is polled up to 50 times 20 ms, one second.
    for (int i = 0; i < 50 && !"rw-------".equals(PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()))); i++) {
      Thread.sleep(20);
    }
    assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath())));
  }

  @Test
  public void queryStringToJson() throws Exception {
    // b keeps x=y, so a pair splits at its first equals sign; c has no value, and only a and b end
    // up in the result.
    JSONObject json = AppUtils.parseToJson("a=1&b=x=y&c&d=4", "&");
    assertEquals("1", json.getString("a"));
    assertEquals("x=y", json.getString("b"));
    assertEquals(2, json.length());
  }

  @Test
  public void base64() {
    // Lengths 0 to 7 cover every padding case, each checked by round trip and against
    // java.util.Base64.
    for (int n = 0; n <= 7; n++) {
      byte[] data = new byte[n];
      for (int i = 0; i < n; i++) {
        data[i] = (byte) (0xF0 + i * 37);
      }
      assertArrayEquals(data, Base64.decode(Base64.encode(data)));
      assertEquals(java.util.Base64.getEncoder().encodeToString(data), Base64.encode(data));
    }
    assertEquals("hello", text(Base64.decode(" aGVs\r\n\tbG8= ")));
    // Each malformed input must give null rather than partial bytes; input of only whitespace
    // gives an empty array.
    assertNull(Base64.decode("aGVsbG8"));
    assertNull(Base64.decode("aGVs*G8="));
    assertNull(Base64.decode("aGVsbG9="));
    assertNull(Base64.decode("aGVsbA=x"));
    assertEquals(0, Base64.decode("  ").length);
  }
}
