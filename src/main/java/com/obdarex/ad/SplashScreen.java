/*
 * Shows the splash layout, then after a 3000 ms delay opens Main and finishes itself. If the
 * splash is destroyed first, onDestroy removes the pending task so Main does not open.
 */
package com.obdarex.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

public class SplashScreen extends Activity {

	protected boolean _active = true;
	protected int _splashTime = 5000;
	/**
	 * Created on the UI thread, so the posted task runs there too.
	 */
	private final Handler mHandler = new Handler();
	private Runnable mUpdateTimeTask;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setTheme(this);
		int version = Build.VERSION.SDK_INT;		
		if (version < Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_RIGHT_ICON);
		setContentView(R.layout.splash);
		if (version < Build.VERSION_CODES.HONEYCOMB) setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.icon_win);
        mUpdateTimeTask = new Runnable() {
        	public void run() {
        		// Clears any other copy of this task still queued, so Main is started once.
        		mHandler.removeCallbacks(this);
        		
        		// get into the main activity and close the splash screen
        		Intent myIntent = new Intent();
              	myIntent.setClassName("com.obdarex.ad", "com.obdarex.ad.Main");  
              	startActivity(myIntent);

                // Finishing keeps Back from Main returning to the splash.
                finish();                
            }
        };
        mHandler.postDelayed(mUpdateTimeTask, 3000);

    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash closed before the delay ends opens no Main.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
}
