/*
 * Robolectric tests of DownloadStatusControl, which links an ad template's download state to a
 * TextProgressBar: the label and progress for each listener event, a click that downloads from the
 * service stub and then opens the installer, clicks that start nothing without network or
 * permission requester, opening an installed app, and the AdResultData and AdInfoList helpers.
 */
package com.kwad.sdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.kwad.sdk.AdSdk;
import com.kwad.sdk.downloader.core.DownloadStatus;
import com.kwad.sdk.model.AdResultData;
import com.kwad.sdk.model.AdTemplate;
import com.kwad.sdk.utils.ClickUtils;
import com.kwad.sdk.widget.TextProgressBar;
import com.sytaRix.touch.ServiceStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadStatusControlTest {
  private Application app;
  private TextProgressBar bar;

  @Before
  public void setUp() throws Exception {
    ServiceStub.start();
    app = RuntimeEnvironment.getApplication();
    AdSdk.init(app);
    bar = new TextProgressBar(app);
    // Robolectric's clock starts anew with each test; the last click time would not.
    Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
    lastClick.setAccessible(true);
    // Now minus -10000 is at least 10 s, so each test's first isFastClick returns false.
    lastClick.setLong(null, -10_000);
  }

  private AdTemplate template(String title, String url) {
    AdTemplate template = new AdTemplate();
    template.title = title;
    template.meta.downloadUrl = url;
    return template;
  }

  /**
   * With a requester, permissions are granted in the shadow app and the action runs at once, as if
   * the user agreed.
   */
  private DownloadStatusControl control(AdTemplate template, boolean withRequester) {
    DownloadStatusControl control = new DownloadStatusControl(new AdResultData(), template, bar, new JSONObject());
    if (withRequester) {
      control.setPermissionRequester((run, permissions) -> {
        shadowOf(app).grantPermissions(permissions);
        run.run();
      });
    }
    return control;
  }

  /** Lets a second pass, so the next click is not taken for a quick second click. */
  private static void pause() {
    // SystemClock.elapsedRealtime follows the main looper's clock, which this moves two seconds
    // on.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  @Test
  public void showsTheStateOfTheTemplate() {
    AdTemplate template = template("show", "http://service.example/none.apk");
    DownloadStatusControl control = control(template, false);
    assertEquals("立即下载", bar.getText());
    control.onProgress("show", 40);
    // Progress adds the percent after two spaces and moves the bar to 40.
    assertEquals("下载中  40%", bar.getText());
    assertEquals(40, bar.getProgress());
    control.onDownloadPaused("show");
    assertEquals("立即下载", bar.getText());
    control.onProgress("show", 50);
    // A failure after progress resets both the label and the bar to 0.
    control.onDownloadFailed("show", 0);
    assertEquals("立即下载", bar.getText());
    assertEquals(0, bar.getProgress());
    template.info.desc = "下载游戏";
    // A new control built on a template with a description and UNKNOWN status labels the bar with
    // that description.
    template.status = DownloadStatus.UNKNOWN;
    control(template, false);
    assertEquals("下载游戏", bar.getText());
  }

  @Test
  public void clickDownloadsFromTheServiceThenInstalls() throws Exception {
    AdTemplate template = template("apk", "http://service.example/ad.apk");
    DownloadStatusControl control = control(template, true);
    control.handleClick();
    // The download runs on its own thread, so status is polled up to 200 times 25 ms, five seconds
    // in all.
    for (int i = 0; i < 200 && template.status != DownloadStatus.FINISHED; i++) {
      Thread.sleep(25);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(DownloadStatus.FINISHED, template.status);
    assertTrue(new File(template.downloadFilePath).isFile());
    // Equal length with the file in stubs/service shows the whole .part file was renamed into
    // place.
    assertEquals(new File("stubs/service/ad.apk").length(), new File(template.downloadFilePath).length());
    // A finished download switches the label to the install one.
    assertEquals("立即安装", bar.getText());

    // Without this, the install click would come within a second and be ignored as fast.
    pause();
    control.handleClick();
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    // This click follows the last at once, so it counts as fast and starts nothing.
    control.handleClick();
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void nothingStartsWithoutNetworkOrPermissionRequester() throws Exception {
    AdTemplate template = template("idle", "http://service.example/ad.apk?idle");
    // No permission requester, so the click must start nothing.
    control(template, false).handleClick();
    // The network is then removed, so the click with a requester must start nothing either.
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    pause();
    control(template, true).handleClick();
    Thread.sleep(200);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(DownloadStatus.UNKNOWN, template.status);
  }

  @Test
  public void installedAppIsOpened() {
    AdTemplate template = template("open", null);
    template.info.appPackageName = app.getPackageName();
    DownloadStatusControl control = control(template, false);
    assertEquals("立即打开", bar.getText());
    control.handleClick();
    Intent launch = shadowOf(app).getNextStartedActivity();
    // The open click must launch SplashADActivity of the touch package.
    assertEquals("com.sytaRix.touch.SplashADActivity", launch.getComponent().getClassName());
  }

  @Test
  public void firstTemplateAndPrimaryUrl() {
    AdResultData data = new AdResultData();
    assertNull(data.getFirstTemplate());
    data.templates = new ArrayList<>();
    assertNull(data.getFirstTemplate());
    AdTemplate template = template("t", null);
    data.templates.add(template);
    assertSame(template, data.getFirstTemplate());

    AdTemplate.AdInfoList list = template.infoList;
    assertNull(list.getPrimaryUrl());
    AdTemplate.AdInfoList.AdInfoItem item = new AdTemplate.AdInfoList.AdInfoItem();
    item.localUrl = "file:///local";
    item.remoteUrl = "http://remote";
    item.type = 1;
    list.items.add(item);
    // Type 1 picks the local URL; type 2, the remote one.
    assertEquals("file:///local", list.getPrimaryUrl());
    item.type = 2;
    assertEquals("http://remote", list.getPrimaryUrl());
  }
}
