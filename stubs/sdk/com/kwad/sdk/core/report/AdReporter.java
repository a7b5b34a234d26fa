package com.kwad.sdk.core.report;

import android.util.Log;

import com.kwad.sdk.model.AdResultData;

import org.json.JSONObject;

/** Stand-in for the ad server's download reports: each report is only logged. */
public class AdReporter {
  public static void reportDownloadStart(AdResultData data, JSONObject json) {
    log("downloadStart", json);
  }

  public static void reportDownloadPaused(AdResultData data, JSONObject json) {
    log("downloadPaused", json);
  }

  public static void reportDownloadResumed(AdResultData data, JSONObject json) {
    log("downloadResumed", json);
  }

  public static void reportDownloadCancelled(AdResultData data, JSONObject json) {
    log("downloadCancelled", json);
  }

  public static void reportDownloadFinished(AdResultData data, JSONObject json) {
    log("downloadFinished", json);
  }

  private static void log(String event, JSONObject json) {
    Log.i("AdReporter", event + " " + json);
  }
}
