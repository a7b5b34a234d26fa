/*
 * Activity that loads an interstitial ad when created, shows it as a popup as soon as it is
 * received, and finishes itself when the ad is closed. iad holds the current ad, and hostActivity
 * holds the activity that close() finishes.
 */
package com.sytaRix.touch;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class adView extends Activity {
     
	private UnifiedInterstitialAD  iad;
	private boolean bound = false;
	private Activity hostActivity;
	

	  /**
	   * Closes and destroys any earlier ad first, so only one instance is kept. The listener calls
	   * methods on iad, which points at the returned instance.
	   */
	  private UnifiedInterstitialAD createInterstitialAD() {
		    if (null != iad) {
		      iad.close();
		      iad.destroy();
		      iad = null;
		    }
		    iad = new UnifiedInterstitialAD(this, "YOUR_APP_ID", "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
		      
		    	  @Override
		    	  public void onADReceive() {
		    		Log.e("tbs:InterstitialAd", "onADReceive");

		            iad.showAsPopupWindow();
		    	  }
		    	  
		    	  @Override
		    	  public void onVideoCached() {
		    	    Log.e("tbs:InterstitialAd", "onVideoCached");


		    	  }

		    	  @Override
		    	  public void onNoAD(AdError error) {
		    		 Log.i("tbs:AD_DEMO", String.format("UnifiedInterstitialAD onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg()));

		    	  }

		    	  @Override
		    	  public void onADOpened() {
		    		  Log.e("tbs:InterstitialAd", "onADOpened");


		    	  }

		    	  @Override
		    	  public void onADExposure() {
		    		 Log.e("tbs:InterstitialAd", "onADExposure");


		    	  }

		    	  @Override
		    	  public void onADClicked() {
		    		  Log.e("tbs:InterstitialAd", "onADClicked");


		    	  }

		    	  @Override
		    	  public void onADLeftApplication() {

		    	  }

		    	  @Override
		    	  public void onADClosed() {
		    		// Finishes this activity once the user closes the ad.
		    		close();
		    		Log.e("tbs:InterstitialAd", "onADClosed");

		    	  }
		         
		      
		    });
		    return iad;
		  }
	  
	  /**
	   * Needs hostActivity to be non-null, which onCreate sets. The reference is cleared after
	   * finishing.
	   */
	  private void close(){
		   hostActivity.finish();
		   hostActivity=null;		  
	  }
	  
	
	 
	  
	  private void bindInterstitialAd() {
		Log.e("tbs:InterstitialAd", "bindInterstitialAd end");
	    iad = createInterstitialAD();
	    
	  
	    iad.loadAD();

	  }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
    
      setContentView(R.layout.headercontainer);
      Log.e("tbs:InterstitialAd", "InterstitialAdInit onCreate");
		
      if (!bound) {
        bindInterstitialAd();
      }
      hostActivity=this;
  
    }
}
