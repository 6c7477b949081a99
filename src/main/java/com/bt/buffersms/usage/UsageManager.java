package com.bt.buffersms.usage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bt.buffersms.core.AppRater;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.license.LC;

/**
 * Counts the starts of the main screen and asks for a rating on every LC.getRateAppPeriod()-th one.
 */
public class UsageManager {

	private static final String USAGE_COUNT = "usageCount";

	public static void incrementUsage(Context context) {
		SharedPreferences prefs = ClientUtil.getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		int count = prefs.getInt(USAGE_COUNT, 0) + 1;
		editor.putInt(USAGE_COUNT, count);
		editor.commit();

		if (count % LC.getRateAppPeriod() == 0 && !prefs.getBoolean(AppRater.DONT_SHOW_AGAIN, false)) {
			AppRater.showRateDialog(context, editor);
		}
	}
}
