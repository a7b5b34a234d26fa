/*
 * Reads the device's available and total memory through the activity service of the shared
 * Hooker.instance context, logs both, and hands them to Hooker.writeNativeMemory.
 */
package com.sytaRix.touch;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

@SuppressLint("NewApi")
public class MemoryMonitor {
	public static void reportMemory(){
		ActivityManager am = (ActivityManager)Hooker.instance.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);		
		try{
			Log.e("multiFunc","availMemory:"+mi.availMem+"  totalMeory:"+mi.totalMem);
			Hooker.writeNativeMemory(mi.availMem, mi.totalMem);
		}catch(Throwable e){
			//Only 16+ has mi.totalMem
			e.printStackTrace();
			// The available figure is still passed on, with 0 in place of the total, so the
			// receiver gets a report either way.
			Hooker.writeNativeMemory(mi.availMem,0);
		}
	}
}
