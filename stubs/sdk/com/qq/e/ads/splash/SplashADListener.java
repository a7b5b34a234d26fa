package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/** Stand-in for the ad network SDK: what a splash ad tells its activity. */
public interface SplashADListener {
  void onADClicked();

  void onADDismissed();

  void onADExposure();

  void onADLoaded(long expireTimestamp);

  void onADPresent();

  void onADTick(long millisUntilFinished);

  void onNoAD(AdError error);
}
