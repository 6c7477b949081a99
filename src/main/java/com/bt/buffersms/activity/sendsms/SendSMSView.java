package com.bt.buffersms.activity.sendsms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.AppListView;
import com.bt.buffersms.adapter.sendsms.SMSRowAdapter;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.core.SMSRequest;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.listener.sendsms.SendSMSActivityListener;
import com.bt.buffersms.smsscheduler.SMSSchedule;
import com.bt.buffersms.smsscheduler.SMSScheduleData;
import com.bt.buffersms.smsscheduler.SMSScheduler;
import com.bt.buffersms.smsscheduler.SMSSchedulerFactory;
import com.bt.buffersms.task.sendsms.CreateSMSListTask;

import java.util.ArrayList;

/**
 * This activity displays all the SMS to be sent. It is also the activity from which we send the SMS.
 * 
 * 
 */
public class SendSMSView extends AppListView {

	private SendSMSActivityListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_send_sms);

		try {

			Bundle bundle = this.getIntent().getExtras();
			String scheduleName = bundle.getString("scheduleName");
			String smsRequestType = (scheduleName == null) ? SMSRequest.INSTANT : SMSRequest.RECEIVER; // 0 = Sender invoked for a saved schedule, 1 = Sender invoked from the user using the phone
			smsRequestType = (bundle.getString("smsRequestType") == null) ? smsRequestType : bundle.getString("smsRequestType");

			boolean displayInterstitialAds = LC.isAllowAds();
			boolean displayBannerAds = LC.isAllowAds();

			/* Get Appropriate Ad Setting */
			if (!smsRequestType.equals(SMSRequest.INSTANT)) {
				SMSScheduler scheduler = SMSSchedulerFactory.getScheduler(this);
				SMSSchedule schedule = scheduler.getSchedule(scheduleName);
				displayInterstitialAds = schedule.isAllowAds();
				displayBannerAds = schedule.isAllowAds();
				if (smsRequestType.equals(SMSRequest.SCHEDULED)) {
					displayInterstitialAds = false;
				}
			}

			initListeners(smsRequestType, displayInterstitialAds);

			if (!displayBannerAds) {
				adView.setVisibility(View.GONE);
			}

			/* Decide if the SMS are loaded from the schedule or created in the Task */
			if (!smsRequestType.equals(SMSRequest.INSTANT)) { // smsRequestType = 1, means invoked by the user
				startByReceiver(scheduleName, smsRequestType);

			} else {
				String buffer = bundle.getString("sms");
				String groupName = bundle.getString("groupName");
				CreateSMSListTask creator = new CreateSMSListTask(this, buffer, groupName);
				creator.execute();

			}

		} catch (Exception e) {
			ClientUtil.toastError(this, e);
		}
	}

	private void startByReceiver(String scheduleName, String smsRequestType) {
		try {

			SMSScheduler scheduler = SMSSchedulerFactory.getScheduler(this);
			SMSScheduleData data = scheduler.getScheduleData(scheduleName);

			displayList(data.getData());

			if (smsRequestType.equals(SMSRequest.RECEIVER)) { // smsRequestType = 0, send the scheduled SMS right away
				findViewById(R.id.panelBottom).setVisibility(View.GONE);
				Button btnClose = (Button) findViewById(R.id.btnClose);
				btnClose.setVisibility(View.VISIBLE);
				btnClose.bringToFront();
				listener.startSendSMSTasks(scheduleName);
			}

		} catch (Exception e) {
			ClientUtil.toastError(this, e);
		}
	}

	/**
	 * Initializes the listeners of GUI elements in this activity.
	 * 
	 * @param smsRequestType
	 *            If the value is "1", it means this activity is invoked by the <code>Send SMS</code>. If the value is "0", it means this activity is invoked for a saved schedule of the <code>SMS Scheduler</code>.
	 */
	protected void initListeners(String smsRequestType, boolean allowInterstitialAds) {
		
		View panelSelectAll = findViewById(R.id.panelSelectAll);
		ListView lvSMSList = (ListView) findViewById(R.id.lvSMSList);
		Button btnSendSMSNow = (Button) findViewById(R.id.btnSendBufferSMS);
		Button btnScheduleSendSMS = (Button) findViewById(R.id.btnScheduleBufferSMS);
		Button btnClose = (Button) findViewById(R.id.btnClose);

		listener = new SendSMSActivityListener(this, smsRequestType, allowInterstitialAds);

		panelSelectAll.setOnClickListener(listener);
		lvSMSList.setOnItemClickListener(listener);
		btnSendSMSNow.setOnClickListener(listener);
		btnScheduleSendSMS.setOnClickListener(listener);
		btnClose.setOnClickListener(listener);
	}

	@Override
	public void displayList(ArrayList rowData) {
		SMSRowAdapter adapter = new SMSRowAdapter(this, R.layout.sms_row, rowData);
		ListView lvSMSList = (ListView) findViewById(R.id.lvSMSList);
		lvSMSList.setAdapter(adapter);
		updateSelectAll();
	}

	@Override
	public void updateSelectAll() {

		CheckBox chkSelectAll = (CheckBox) findViewById(R.id.chkSelectAll);
		ListView lvSMSList = (ListView) findViewById(R.id.lvSMSList);

		if (lvSMSList.getAdapter() != null) {
			SMSRowAdapter adapter = (SMSRowAdapter) lvSMSList.getAdapter();
			chkSelectAll.setChecked(adapter.areAllItemsChecked());
		}

	}

	public SMSRowAdapter getAdapter() {
		ListView lv = (ListView) findViewById(R.id.lvSMSList);
		SMSRowAdapter adapter = (lv.getAdapter() != null) ? (SMSRowAdapter) lv.getAdapter() : null;
		return adapter;
	}

}
