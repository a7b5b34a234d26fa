/*
 * Static helpers for dialogs, reading a stream into text, running chmod, and splitting "key=value"
 * strings into a JSONObject. The methods share no state and can be called in any order.
 */
package com.sytaRix.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class AppUtils {
  /**
   * context must be an Activity, because it is cast for the cancel listener; any other Context
   * throws a ClassCastException before the dialog is shown.
   */
  public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
    ProgressDialog ret = new ProgressDialog(context);
    ret.setTitle(title);
    ret.setMessage(message);
    ret.setIndeterminate(indeterminate);
    ret.setCancelable(cancelable);
    ret.setOnCancelListener(new ActivityExitHandler.DialogCancelListener((Activity) context));
    ret.show();
    return ret;
  }

  /**
   * Line terminators are dropped, so "a\nb" becomes "ab". On an IOException the text read so far
   * is returned, and the stream is closed in every case.
   */
  public static String readStreamToString(InputStream is) {
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();
    try {
      String line;
      while((line=br.readLine()) != null)
        sb.append(line);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return sb.toString();
  }

  public static void showAlertDialog(Activity activity, String title, String message, int signRes){
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setIcon(signRes);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setPositiveButton(R.string.Ensure, null);
    builder.show();
  }

  public static void emptyAction(String first, String second) {}

  /**
   * Runtime.exec splits the single command string on whitespace, so a path that contains spaces
   * becomes several arguments. The process is started but not waited for.
   */
  public static void chmodFile(String mode, String path) {
    try {
      String command = "chmod " + mode + " " + path;
      Runtime runtime = Runtime.getRuntime();
      runtime.exec(command);
    } catch (IOException e) { e.printStackTrace(); }
  }

  /**
   * split is a regular expression, and each piece is cut at its first "=". With "&", "a=1&b=x=y"
   * gives {"a":"1","b":"x=y"}. A piece without "=" throws inside the loop, which stops parsing and
   * returns the pairs added so far.
   */
  public static JSONObject parseToJson(String url, String split) {
    JSONObject pairs = new JSONObject();
    try {
      String[] params = url.split(split);
      for (int i = 0; i < params.length; i++) {
        String key = params[i].split("=")[0];
        pairs.put(key, params[i].substring(key.length() + 1));
      }
    } catch(Exception e) {
      e.printStackTrace();
    }
    return pairs;
  }
}
