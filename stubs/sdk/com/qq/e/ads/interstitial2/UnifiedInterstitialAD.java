package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ksad.download.utils.NetworkUtils;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

/**
 * Stand-in for the ad network SDK's interstitial ad (no ad network is reached): the placeholder
 * shown in a popup with a close button.
 */
public class UnifiedInterstitialAD {
  private final Activity activity;
  private UnifiedInterstitialADListener listener;
  private PopupWindow popup;

  public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  public void loadAD() {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener == null) {
        return;
      }
      if (NetworkUtils.isNetworkConnected(activity)) {
        listener.onADReceive();
      } else {
        listener.onNoAD(new AdError(PlaceholderAd.NO_AD, "no network, no ad"));
      }
    });
  }

  public void showAsPopupWindow() {
    LinearLayout box = new LinearLayout(activity);
    box.setOrientation(LinearLayout.VERTICAL);
    box.addView(PlaceholderAd.create(activity));
    Button closeButton = new Button(activity);
    closeButton.setText("关闭");
    box.addView(closeButton);
    popup = new PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    closeButton.setOnClickListener(v -> {
      close();
      if (listener != null) {
        listener.onADClosed();
      }
    });
    popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    listener.onADOpened();
    listener.onADExposure();
  }

  public void close() {
    if (popup != null && popup.isShowing()) {
      popup.dismiss();
    }
  }

  public void destroy() {
    listener = null;
  }
}
