package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network SDK (no ad network is reached): the placeholder ad, one solid block
 * with a word on it, there when the device has a connected network.
 */
public class PlaceholderAd {
  public static final int NO_AD = 5004;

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
