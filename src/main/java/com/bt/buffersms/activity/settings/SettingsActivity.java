package com.bt.buffersms.activity.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.bt.buffersms.R;

/**
 * Edits the preferences read through ClientUtil.getPrefs: "delay", "successSound" and
 * "failureSound".
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
