/*
 * Splash screen that runs the billing check of IABControllerActivity and, once that check hands
 * over, opens the group selection screen after a fixed delay. A "purchase" extra of "true" in the
 * launching intent switches the check into purchase mode.
 */
package com.bt.buffersms.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.sendsms.SelectGroupActivity;
import com.bt.buffersms.iabutil.IabHelper;

public class SplashScreen extends IABControllerActivity {

	// time to show the splash screen in milliseconds
	private static final int SPLASH_TIMEOUT = 3000;

	IabHelper iabHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Read before super.onCreate because that call starts billing setup, and the later
		// inventory result consults purchase. Boolean's String constructor yields true only for
		// "true", ignoring case.
		if (intent != null && intent.getStringExtra("purchase") != null) {
			purchase = new Boolean(intent.getStringExtra("purchase"));
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
	}

	@Override
	protected void startMainActivity() {
		if (licensed)
			getActionBar().setTitle("BufferSMS Pro");

		final Runnable r = new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashScreen.this, SelectGroupActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		};
		// Waits SPLASH_TIMEOUT (3000 ms) on the main thread, then opens the next screen and
		// finishes this one.
		new Handler().postDelayed(r, SPLASH_TIMEOUT);
	}
}
