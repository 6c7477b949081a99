/*
 * Holds one shared SMSScheduler, built on the first request. clear empties it and drops it, so the
 * next getScheduler call reloads from disk.
 */
package com.bt.buffersms.smsscheduler;

import android.content.Context;

import com.bt.buffersms.core.ClientUtil;

public class SMSSchedulerFactory {
	private static SMSScheduler scheduler;
	
	private static SMSScheduler createNewInstance(Context context) {
		try {
			scheduler = new SMSScheduler(context);
		} catch (Exception e) {
			// If construction fails, the error is toasted and the field stays null, so
			// getScheduler returns null and the next call tries again.
			ClientUtil.toastError(context, e);
		}
		
		return scheduler;
	}
	
	public static SMSScheduler getScheduler(Context context) {
		return scheduler == null ? createNewInstance(context) : scheduler;
	}
	
	public static void clear() {
		if (scheduler != null) {
			scheduler.clear();
		}
		
		scheduler = null;
		
		return;
	}
}
