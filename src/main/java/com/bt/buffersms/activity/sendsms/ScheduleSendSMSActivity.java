/*
 * Lets the user pick a sending time for the SMS rows passed in the intent under "smsList". The OK
 * button's listener receives that list. The time picker runs in 24-hour mode and starts at the
 * current hour, and an interstitial ad is shown when LC.isAllowAds returns true.
 */
package com.bt.buffersms.activity.sendsms;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TimePicker;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.NavActivity;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.listener.sendsms.ScheduleSendSMSActivityListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This form allows the user to schedule the sending of the data. 
 * 
 */
public class ScheduleSendSMSActivity extends NavActivity {

	/**
	 * This list is taken from the intent with an unchecked cast and handed unchanged to the
	 * listener.
	 */
	private ArrayList<SMSRow> smsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_schedule_send);
		smsList = (ArrayList<SMSRow>) this.getIntent().getSerializableExtra("smsList");

		// This call must come after setContentView, so the views can be found, and after smsList
		// is read, because initListeners passes the list on.
		init();

		if (LC.isAllowAds()) {
			ClientUtil.showInterstitialAd(this);
		}

	}

	/**
	 * Initialization code for this form.
	 */
	private void init() {
		Calendar calendar = Calendar.getInstance();
		TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		// Only the hour is preset from the current time; the minute keeps the picker's own value.
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		initListeners();
	}

	private void initListeners() {
		Button btnOK = (Button) findViewById(R.id.btnOK);
		ScheduleSendSMSActivityListener listener = new ScheduleSendSMSActivityListener(this, smsList);

		btnOK.setOnClickListener(listener);
	}

}
