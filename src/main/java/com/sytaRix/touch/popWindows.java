/*
 * Shows the popwindows layout with two buttons. Agree finishes only this activity and returns to
 * whatever was beneath it, while disagree ends the whole app at once.
 */
package com.sytaRix.touch;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class popWindows extends Activity {
	private Button agreeButton;
	private Button disagreeButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popwindows);
		agreeButton = findViewById(R.id.btn_agree);
		agreeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("tbs:popWindows","finish!");
				popWindows.this.finish();
				
			}
		});
		disagreeButton = findViewById(R.id.btn_disagree);
		disagreeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("tbs:popWindows","exit!");
				// killProcess on myPid ends every component in this process, not only this screen,
				// without running the normal lifecycle callbacks.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		Log.e("tbs:popWindows","popwindows onCreate");
	}
	
	
}
