/*
 * Activity that, about 10 ms after creation, calls show() on a new ActivityExitHandler for itself.
 * The TimerTask runs on the Timer's background thread and sends message 1 to messageHandler, which
 * does the UI work on the thread that created the activity.
 */
package com.sytaRix.touch;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class alipayMenu extends Activity {

  alipayMenu activityRef;

  Timer timer = new Timer();

  /**
   * A Handler built with no arguments binds to the creating thread's looper, which moves the
   * dialog off the Timer thread.
   */
  Handler messageHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      if (message.what == 1) {
        new ActivityExitHandler(activityRef).show();
      }
      super.handleMessage(message);
    }
  };

  TimerTask showTask = new TimerTask() {
    @Override
    public void run() {
      Message message = new Message();
      message.what = 1;
      messageHandler.sendMessage(message);
    }
  };

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e("alipayMenu", "onCreate");
    
    activityRef = this;

    timer.schedule(showTask, 10);
  }
}
