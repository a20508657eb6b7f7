/*
 * Shows the portrait splash layout for one second, then opens Main and finishes; a non-root
 * instance finishes at once. The runnable is kept in a field so onDestroy can cancel it.
 */
package com.dratalin.scubaexamlite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

public class Splash extends Activity {

	private Handler myHandler;
	private Runnable mRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Another activity already lies below in this task, so closing returns there and no timer
		// is posted.
		if (!isTaskRoot())
        {
                finish();
        } else
        {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.splash);
                
                myHandler = new Handler();
                mRunnable = new Runnable() {

                        @Override
                        public void run() {
                                startActivity(new Intent(Splash.this, Main.class));
                                finish();
                        }
                };

                myHandler.postDelayed(mRunnable, 1000);
        }
	}

	// Left by Back, or recreated, before the second has passed: Main is not opened for this one.
	@Override
	protected void onDestroy() {
		// myHandler is still null when the early-finish branch ran.
		if (myHandler != null) myHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
}
