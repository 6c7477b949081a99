package com.bt.buffersms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.smsscheduler.SMSSchedule;
import com.bt.buffersms.smsscheduler.SMSSchedulerFactory;

/**
 * After a reboot the alarms are gone, so each schedule not yet sent gets its alarm again.
 */
public class BootReceiver extends BroadcastReceiver {

	public BootReceiver() {
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		for (SMSSchedule schedule : SMSSchedulerFactory.getScheduler(context).getSchedules().getScheduleList()) {
			if (!schedule.isSent()) {
				ClientUtil.addAlarm(context, schedule, false);
			}
		}
	}


}
