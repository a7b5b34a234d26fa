package com.sytaRix.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  /**
   * There are exactly four, the count the permission test expects the splash screen to ask for
   * when none are granted.
   */
  private static final String[] SPLASH_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE};
  private Application app;

  @Before
  public void setUp() throws Exception {
    // start() returns at once if the server is already up, so all tests share one server and its
    // request counter.
    ServiceStub.start();
    app = RuntimeEnvironment.getApplication();
  }

  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Casts, so this throws ClassCastException if the last dialog shown was not an AlertDialog.
   */
  private static AlertDialog latestDialog() {
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void splashCountsDownAndFinishesOnDismiss() {
    assertTrue(app instanceof Hooker);
    assertEquals(app, Hooker.instance);
    // Granting these up front lets the splash fetch at once; the permission test shows that
    // without them it asks first.
    shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);
    SplashADActivity activity = Robolectric.setupActivity(SplashADActivity.class);
    TextView skip = activity.findViewById(R.id.skip_view);
    assertEquals("点击跳过 5", skip.getText().toString());
    assertEquals(1, ((ViewGroup) activity.findViewById(R.id.splash_holder)).getChildCount());
    idle(2000);
    assertEquals("点击跳过 3", skip.getText().toString());
    assertFalse(activity.isFinishing());
    skip.performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void splashDismissedWhilePausedFinishesOnResume() {
    shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);
    ActivityController<SplashADActivity> controller = Robolectric.buildActivity(SplashADActivity.class).setup();
    controller.pause();
    // The click comes while paused, and the test requires the finish to wait until resume.
    controller.get().findViewById(R.id.skip_view).performClick();
    assertFalse(controller.get().isFinishing());
    controller.resume();
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void splashAsksForMissingPermissionsThenFetches() {
    SplashADActivity activity = Robolectric.setupActivity(SplashADActivity.class);
    // Nothing was granted in this test, so all four splash permissions should be asked for.
    String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    assertEquals(4, asked.length);
    ViewGroup holder = activity.findViewById(R.id.splash_holder);
    assertEquals(0, holder.getChildCount());
    // Request code 1024 with every result -1 (denied): the fetch must still go ahead when all
    // permissions are refused.
    activity.onRequestPermissionsResult(1024, asked, new int[] {-1, -1, -1, -1});
    // The fetch is posted to the looper, so nothing is shown until the looper is idled.
    idle(0);
    assertEquals(1, holder.getChildCount());
  }

  @Test
  public void splashWithoutNetworkClosesAfterFiveSeconds() {
    shadowOf(app).grantPermissions(SPLASH_PERMISSIONS);
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    SplashADActivity activity = Robolectric.setupActivity(SplashADActivity.class);
    // 4500 ms is not enough and a further 600 ms is, so with no active network the close must fall
    // between 4.5 s and 5.1 s.
    idle(4500);
    assertFalse(activity.isFinishing());
    idle(600);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void interstitialShowsAsPopupAndClosingFinishes() {
    adView activity = Robolectric.setupActivity(adView.class);
    idle(0);
    PopupWindow popup = shadowOf(app).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    ViewGroup box = (ViewGroup) popup.getContentView();
    box.getChildAt(box.getChildCount() - 1).performClick();
    assertFalse(popup.isShowing());
    assertTrue(activity.isFinishing());
  }

  private alipayMenu startExitMenu() throws InterruptedException {
    alipayMenu activity = Robolectric.setupActivity(alipayMenu.class);
    // Lets 200 ms of real time pass, which idling the looper does not, before the looper runs what
    // is due.
    Thread.sleep(200);
    idle(0);
    assertTrue(latestDialog().isShowing());
    return activity;
  }

  @Test
  public void exitMenuDialogEnsureOrCancelFinishes() throws InterruptedException {
    alipayMenu activity = startExitMenu();
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(0);
    assertTrue(activity.isFinishing());

    // The first activity has finished, so a new one is started to test the cancel path.
    activity = startExitMenu();
    latestDialog().cancel();
    idle(0);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void agreementPopup() {
    popWindows activity = Robolectric.setupActivity(popWindows.class);
    activity.findViewById(R.id.btn_agree).performClick();
    assertTrue(activity.isFinishing());
    Robolectric.setupActivity(popWindows.class).findViewById(R.id.btn_disagree).performClick();
    // Disagreeing must kill the app's own process, not just finish the activity.
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
  }

  @Test
  public void registrationCodeIsRefused() {
    // paid is static and outlives a test, so it is cleared first; the check is that a refused code
    // leaves it unset.
    ShadowHooker.paid = false;
    paySelect activity = Robolectric.setupActivity(paySelect.class);
    ((EditText) activity.findViewById(R.id.regiset_edit)).setText("ABCD-1234");
    activity.findViewById(R.id.btn_register).performClick();
    assertTrue(latestDialog().isShowing());
    assertFalse(ShadowHooker.paid);
    assertFalse(activity.isFinishing());
    assertEquals(3, paySelect.queryRegisterResult("http://service.example/api-registerCode-yan-X.html"));
  }

  @Test
  public void emptyCodeShowsDialogWithoutAsking() {
    paySelect activity = Robolectric.setupActivity(paySelect.class);
    // The counter is shared by all tests, so the check compares before and after rather than
    // expecting zero.
    int before = ServiceStub.requests.get();
    activity.findViewById(R.id.btn_register).performClick();
    assertTrue(latestDialog().isShowing());
    assertEquals(before, ServiceStub.requests.get());
  }

  @Test
  public void buyOpensChoiceAndConfirmStartsBrowser() {
    paySelect activity = Robolectric.setupActivity(paySelect.class);
    activity.findViewById(R.id.btn_register_buy).performClick();
    AlertDialog dialog = latestDialog();
    // The choice dialog must offer exactly two items.
    assertEquals(2, dialog.getListView().getCount());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(0);
    // The positive button must start an ACTION_VIEW activity, which Robolectric records instead of
    // launching.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertFalse(dialog.isShowing());
  }

  @Test
  @Config(qualifiers = "w2000dp-h1200dp-mdpi")
  public void wideScreenUsesLargeLayout() {
    paySelect activity = Robolectric.setupActivity(paySelect.class);
    EditText edit = activity.findViewById(R.id.regiset_edit);
    // At mdpi with the default font scale one sp is one pixel, so 16 px means a 16 sp text size.
    assertEquals(16f, edit.getTextSize(), 0.01f);
    int height = activity.getResources().getDisplayMetrics().heightPixels;
    LinearLayout.LayoutParams params =
        (LinearLayout.LayoutParams) activity.findViewById(R.id.edit_area).getLayoutParams();
    // Multiplying before the int division keeps precision: with a height of 1200 px, 255*1200/1080
    // = 283, plus 20 gives 303.
    assertEquals(255 * height / 1080 + 20, params.topMargin);
  }
}
