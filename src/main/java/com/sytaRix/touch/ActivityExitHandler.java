/*
 * Shows a dialog over the activity asking whether to leave; its positive button finishes the
 * activity, and so does cancelling the dialog, through DialogCancelListener.
 */
package com.sytaRix.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks whether to leave an activity; confirming or cancelling finishes it. */
public class ActivityExitHandler {
  private Activity activity;

  public ActivityExitHandler(Activity activity) {
    this.activity = activity;
  }

  public void show() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(R.string.exit_message);
    builder.setPositiveButton(R.string.Ensure, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        activity.finish();
      }
    });
    // Without it, backing out would close only the dialog; button presses dismiss rather than
    // cancel, so they don't reach this listener.
    builder.setOnCancelListener(new DialogCancelListener(activity));
    builder.show();
  }

  public static class DialogCancelListener implements DialogInterface.OnCancelListener {
    private Activity activity;

    public DialogCancelListener(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      activity.finish();
    }
  }
}
