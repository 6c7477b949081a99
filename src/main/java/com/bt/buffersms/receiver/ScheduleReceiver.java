/*
 * Turns a broadcast that carries a schedule name into a launch of the SMS sending screen with that
 * same name.
 */
package com.bt.buffersms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bt.buffersms.activity.sendsms.SendSMSView;

public class ScheduleReceiver extends BroadcastReceiver {

	public ScheduleReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String scheduleName = intent.getStringExtra("scheduleName");
		
		Intent sendIntent = new Intent(context, SendSMSView.class);
	    // A receiver has no activity task of its own, so the new-task flag is needed to start an
	    // activity from it.
	    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    sendIntent.putExtra("scheduleName", scheduleName);
	    
	    context.startActivity(sendIntent);
	}

}
