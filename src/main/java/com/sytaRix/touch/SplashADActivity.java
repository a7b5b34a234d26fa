/*
 * Splash screen that loads and shows a splash ad. onCreate inflates the layout; on Android 6.0 and
 * later it asks for any of four missing runtime permissions and fetches only after the request
 * returns, while older versions fetch at once. The ad listener updates the skip countdown,
 * finishes through finishOnDismiss on dismissal, and on a load failure posts a delayed finish on
 * mainHandler. canFinish, toggled by onPause and onResume, makes a dismissal that arrives while
 * paused wait until the activity is back in the foreground.
 */
package com.sytaRix.touch;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SplashADActivity extends Activity {

  private SplashAD splashAd;

  public boolean canFinish = false;

  private TextView skipView;
  private ViewGroup splashHolder;
  private Activity hostActivity;

  /**
   * 无广告时开屏最少持续的时间（毫秒），从拉取广告开始计算
   */

  private long fetchStartTime = 0;
  private int minDisplayTime = 5000;

  /**
   * Collects the ungranted permissions. When none are missing the ad is fetched directly;
   * otherwise request code 1024 ties the request to onRequestPermissionsResult.
   */
  @TargetApi(Build.VERSION_CODES.M)
  private void requestSplashPermissions() {
    List<String> permissions = new ArrayList<>();
    if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      permissions.add(Manifest.permission.READ_PHONE_STATE);
    }
    if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
    }
    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    if (permissions.size() == 0) {
      Log.e("tbs:SplashAd", "fetchSplashAD call");
      fetchSplashAd(this, splashHolder, skipView, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", 0);
    } else {
      String[] requestPermissions = new String[permissions.size()];
      permissions.toArray(requestPermissions);
      requestPermissions(requestPermissions, 1024);
    }
  }

  /**
   * The fetch runs whatever grantResults hold, so a denied permission does not stop the splash ad
   * from loading.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 权限请求结束后再拉取开屏广告
    if (requestCode == 1024) {
      fetchSplashAd(this, splashHolder, skipView, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", 0);
    }
  }

  private void fetchSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, int fetchDelay) {
    // Start time for the onNoAD delay, which keeps the screen up for minDisplayTime: a failure
    // after 1200 ms posts finish in 3800 ms, and one after 6000 ms posts it with 0 delay.
    fetchStartTime = System.currentTimeMillis();
    splashAd = new SplashAD(activity, skipContainer, appId, posId, new SplashADListener() {
      @Override
      public void onADClicked() {
        Log.i(
            "tbs:SplishAD_DEMO",
            "SplashADClicked clickUrl: " +
                (splashAd.getExt() != null ? splashAd.getExt().get("clickUrl") : ""));
      }

      @Override
      public void onADDismissed() {
        Log.i("tbs:SplishAD_DEMO", "SplashADDismissed");
        finishOnDismiss();
      }

      @Override
      public void onADExposure() {
        Log.i("tbs:SplishAD_DEMO", "SplashADExposure");
      }

      @Override
      public void onADLoaded(long expireTimestamp) {
        Log.i("tbs:SplishAD_DEMO", "SplashADFetch expireTimestamp:" + expireTimestamp);

      }

      @Override
      public void onADPresent() {
        Log.i("tbs:SplishAD_DEMO", "SplashADPresent");

      }

      @Override
      public void onADTick(long millisUntilFinished) {
        Log.i("tbs:SplishAD_DEMO", "SplashADTick " + millisUntilFinished + "ms");

        if (skipView != null) {
          // Rounds the remaining time to whole seconds, so 2600 ms shows 3 and 400 ms shows 0.
          skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
        }
      }

      @Override
      public void onNoAD(AdError error) {
        Log.i("tbs:SplishAD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));


        long alreadyDelayMills = System.currentTimeMillis() - fetchStartTime;//从拉广告开始到onNoAD已经消耗了多少时间
        long shouldDelayMills = alreadyDelayMills > minDisplayTime ? 0 : minDisplayTime - alreadyDelayMills;//还需延时多少毫秒才关闭，已超过minDisplayTime则立刻关闭

        // This finish does not check canFinish, so it runs even while paused, unless onDestroy has
        // removed the callback first.
        mainHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            finish();
          }
        }, shouldDelayMills);


      }
    }, fetchDelay);
    splashAd.fetchAndShowIn(adContainer);
  }

  /**
   * Bound to the main looper when the activity is constructed, so the delayed finish runs on the
   * UI thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * A call while canFinish is false only sets the flag. The next call, or onResume seeing the
   * flag, finishes the activity.
   */
  private void finishOnDismiss() {
    if (canFinish) {
      finish();
    } else {
      canFinish = true;
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_splash);
    splashHolder = findViewById(R.id.splash_holder);
    skipView = findViewById(R.id.skip_view);
    skipView.setVisibility(View.VISIBLE);

    if (Build.VERSION.SDK_INT >= 23) {
      requestSplashPermissions();
    }else{
      fetchSplashAd(this, splashHolder, skipView, "YOUR_APP_ID", "YOUR_SPLASH_POS_ID", 0);



    }
    hostActivity = this;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mainHandler.removeCallbacksAndMessages(null);//activity销毁的时候移除handler里的消息，防止内存泄漏
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Clearing the flag means a dismissal that arrives while paused sets it instead of finishing.
    canFinish = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // If a dismissal was recorded while paused, the flag is true and the activity finishes now.
    // Otherwise the flag is set, so a later dismissal in the foreground finishes at once.
    if (canFinish) {
      finishOnDismiss();
    }
    canFinish = true;
  }

}
