// The phone's parts that Robolectric lacks, set up for every Robolectric run: robolectric.properties
// names this class as the application. It registers the contacts store stand-in, the SMS service
// stand-in, and media info so that MediaPlayer accepts the app's sounds.
package com.bt.buffersms.stubs;

import android.app.Application;
import android.provider.ContactsContract;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;

public class PhoneStandIns extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ShadowServiceManager.addBinderService("isms", ISms.class, SmsServiceStandIn.create());
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}
}
