package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network SDK (no ad network is reached): an ad is there when the device has a
 * connected network, and it is one solid block with a word on it.
 */
public class PlaceholderAd {
  public static final int NO_AD = 5004;

  public static boolean available(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  public static TextView create(Context context) {
    TextView view = new TextView(context);
    view.setText("广告");
    view.setTextSize(32);
    view.setTextColor(Color.WHITE);
    view.setBackgroundColor(0xFF1565C0);
    view.setGravity(Gravity.CENTER);
    view.setPadding(48, 48, 48, 48);
    return view;
  }
}
