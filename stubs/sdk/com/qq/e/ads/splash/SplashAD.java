package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ksad.download.utils.NetworkUtils;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the ad network SDK's splash ad (no ad network is reached): shows a placeholder,
 * counts down from 5 s once a second and dismisses at the end or when the skip view is clicked.
 */
public class SplashAD {
  private static final long DURATION = 5000;

  private final Activity activity;
  private final View skipContainer;
  private final SplashADListener listener;
  private final int fetchDelay;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private boolean dismissed;

  public SplashAD(Activity activity, View skipContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
    this.activity = activity;
    this.skipContainer = skipContainer;
    this.listener = listener;
    this.fetchDelay = fetchDelay;
  }

  public void fetchAndShowIn(final ViewGroup container) {
    // In this stub fetchDelay is waited out in full before the placeholder shows, whereas in the
    // ad network SDK it bounds how long a fetch may take, so a real ad can show sooner.
    handler.postDelayed(() -> show(container), fetchDelay);
  }

  public Map<String, Object> getExt() {
    return Collections.emptyMap();
  }

  private void show(ViewGroup container) {
    if (!NetworkUtils.isNetworkConnected(activity)) {
      listener.onNoAD(new AdError(PlaceholderAd.NO_AD, "no network, no ad"));
      return;
    }
    View ad = PlaceholderAd.create(activity);
    ad.setOnClickListener(v -> listener.onADClicked());
    container.addView(ad);
    skipContainer.setOnClickListener(v -> dismiss());
    listener.onADLoaded(System.currentTimeMillis() + DURATION);
    listener.onADPresent();
    listener.onADExposure();
    tick(DURATION);
  }

  private void tick(long millisUntilFinished) {
    if (millisUntilFinished <= 0) {
      dismiss();
      return;
    }
    listener.onADTick(millisUntilFinished);
    handler.postDelayed(() -> tick(millisUntilFinished - 1000), 1000);
  }

  private void dismiss() {
    if (dismissed) {
      return;
    }
    dismissed = true;
    handler.removeCallbacksAndMessages(null);
    listener.onADDismissed();
  }
}
