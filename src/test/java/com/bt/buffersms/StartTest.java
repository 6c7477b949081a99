package com.bt.buffersms;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.bt.buffersms.activity.common.SplashScreen;
import com.bt.buffersms.activity.sendsms.SelectGroupActivity;
import com.bt.buffersms.license.LC;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppRun {

	@Test
	public void splashChecksBillingThenOpensMainScreenUnpaid() {
		SplashScreen splash = start(SplashScreen.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		next(splash, SelectGroupActivity.class);
		assertFalse(LC.isLicensed());
	}
}
