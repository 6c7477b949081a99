/*
 * Holds one shared SMSTemplateManager, built on the first request and reused until clear empties
 * it and drops it.
 */
package com.bt.buffersms.smstemplate;

import android.content.Context;

import com.bt.buffersms.core.ClientUtil;

public class SMSTemplateManagerFactory {
	private static SMSTemplateManager smsTemplateManager;

	private static SMSTemplateManager createNewInstance(Context context) {
		try {
			smsTemplateManager = new SMSTemplateManager(context);
		} catch (Exception e) {
			ClientUtil.toastError(context, e);
		}

		return smsTemplateManager;
	}

	public static SMSTemplateManager getTemplateManager(Context context) {
		return smsTemplateManager == null ? createNewInstance(context) : smsTemplateManager;
	}

	public static void clear() {
		if (smsTemplateManager != null) {
			smsTemplateManager.clear();
		}

		smsTemplateManager = null;

		return;
	}
}
