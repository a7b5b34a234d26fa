package com.sytaRix.touch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The start: runs the app on Robolectric, the device's stand-in, with the web-service stand-in
 * up and the manifest's permissions granted. It starts the launcher activity (or the one that the
 * first argument names), runs the main looper a second at a time for up to 30 s and prints the
 * texts on screen whenever they change. Not a test: main runs it through JUnit.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
  public static void main(String[] args) {
    System.setProperty("start.activity", args.length > 0 ? args[0] : "");
    Result result = JUnitCore.runClasses(AppStart.class);
    for (Failure failure : result.getFailures()) {
      System.out.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  @SuppressWarnings("unchecked")
  public void run() throws Exception {
    ServiceStub.start();
    Application app = RuntimeEnvironment.getApplication();
    PackageManager pm = app.getPackageManager();
    shadowOf(app).grantPermissions(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    String name = System.getProperty("start.activity", "");
    Intent intent = name.isEmpty()
        ? pm.getLaunchIntentForPackage(app.getPackageName())
        : new Intent().setClassName(app, app.getPackageName() + "." + name);
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    System.out.println("started " + cls.getSimpleName());
    String shown = "";
    for (int second = 0; second <= 30 && !activity.isFinishing(); second++) {
      String screen = texts(activity.getWindow().getDecorView());
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing()) {
        screen += " | dialog:" + texts(dialog.getWindow().getDecorView());
      }
      PopupWindow popup = shadowOf(app).getLatestPopupWindow();
      if (popup != null && popup.isShowing()) {
        screen += " | popup:" + texts(popup.getContentView());
      }
      if (!screen.equals(shown)) {
        System.out.println("[" + second + " s]" + screen);
        shown = screen;
      }
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
    System.out.println(activity.isFinishing() ? cls.getSimpleName() + " finished" : "still open after 30 s");
  }

  private static String texts(View view) {
    if (view.getVisibility() != View.VISIBLE) {
      return "";
    }
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      return text.length() > 0 ? " [" + text + "]" : "";
    }
    StringBuilder sb = new StringBuilder();
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        sb.append(texts(group.getChildAt(i)));
      }
    }
    return sb.toString();
  }
}
