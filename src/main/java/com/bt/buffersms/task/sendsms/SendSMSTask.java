/*
 * Sends each selected row of the SendSMSView's adapter as an SMS and tracks the results broadcast
 * back under ClientUtil.SMS_SENT. onPreExecute drops unchecked rows, counts the selected ones and
 * shows a progress dialog, and doInBackground sends the rows one by one. sentReceiver, registered
 * in the constructor, removes a row on success; on failure it moves the row to the top and
 * deselects it. When the pending count reaches zero, the receiver unregisters and, for a scheduled
 * run, stores the rows back into the schedule marked as sent.
 */
package com.bt.buffersms.task.sendsms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.sendsms.SendSMSView;
import com.bt.buffersms.adapter.sendsms.SMSRowAdapter;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.smsscheduler.SMSSchedule;
import com.bt.buffersms.smsscheduler.SMSScheduleData;
import com.bt.buffersms.smsscheduler.SMSScheduler;
import com.bt.buffersms.smsscheduler.SMSSchedulerFactory;

import java.util.ArrayList;

public class SendSMSTask extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog progress;
	private SendSMSView activity;
	/**
	 * Pending results: set in onPreExecute and decremented once per broadcast that carries a row
	 * id.
	 */
	private int smsCount;
	private ArrayList<SMSRow> rowData;
	private ArrayList<BroadcastReceiver> registeredReceivers;
	private String scheduleName;

	public SendSMSTask(SendSMSView activity, String scheduleName) {
		registeredReceivers = new ArrayList<BroadcastReceiver>();
		this.activity = activity;
		this.scheduleName = scheduleName;
		this.rowData = activity.getAdapter().getRowData();
		
		// sentReceiver is a field initializer, so it is already set when these calls run in the
		// constructor body.
		unregisterReceivers();		
		registerReceivers();
	}

	@Override
	public Boolean doInBackground(String... params) {
		// we know that each row is a single sms.
		// we will try to send each row as a sms one by one
		ArrayList<SMSRow> rows = new ArrayList<SMSRow>(
				rowData);
		// The loop walks a copy, so changes made to rowData while sending don't alter which rows
		// are visited.
		for (int i = 0; i < rows.size(); i++) {
			SMSRow row = rows.get(i);
			boolean sent = false;
			if (row.isSelected()){
				sent = ClientUtil.sendSMS(activity, row);
				if(!sent){
					fail(row);
				}
			}			
			// Advances for every row, selected or not, matching the maximum of rowData.size() set
			// before the dialog shows.
			progress.incrementProgressBy(1);
		}
		return true;
	}

	private void registerReceivers() {
		// The contains check keeps this task from registering the receiver twice; on API 33 and
		// above it is registered as not exported, so broadcasts from other apps don't reach it.
		if (!registeredReceivers.contains(sentReceiver)) {
			IntentFilter sentFilter = new IntentFilter(ClientUtil.SMS_SENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				activity.registerReceiver(sentReceiver, sentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(sentReceiver, sentFilter);
			}
			registeredReceivers.add(sentReceiver);
		}
	}

	private void unregisterReceivers() {
		if (registeredReceivers.contains(sentReceiver)) {
			activity.unregisterReceiver(sentReceiver);
			registeredReceivers.remove(sentReceiver);
		}
	}

	private void notifyDataSetChanged() {
		final SMSRowAdapter adapter = activity.getAdapter();

		if (adapter == null) {
			return;
		}

		// Adapter changes are posted to the UI thread because fail(SMSRow) is also called from the
		// background loop.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		};
		activity.runOnUiThread(run);		
	}

	@Override
	protected void onPreExecute() {
		activity.getAdapter().removeUncheckedItems();
		activity.getAdapter().setHighlight(true);
		// Only the selected rows are sent, so only their results count down to zero.
		for (SMSRow row : rowData) {
			if (row.isSelected()) smsCount++;
		}
		notifyDataSetChanged();
		
		progress = new ProgressDialog(activity);
		progress.setMax(rowData.size());
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		String pleaseWaitText = activity.getResources().getString(R.string.pleaseWait);
		progress.setMessage(pleaseWaitText);
		progress.show();
		super.onPreExecute();
	}
	
	private synchronized void fail(SMSRow row){
		row.setSelected(false);
		notifyDataSetChanged();		
	}
	
	/**
	 * Finds the row by the id from the broadcast, moves it to index 0 so failures gather at the
	 * top, then deselects it.
	 */
	private synchronized void fail(int id){
		SMSRowAdapter adapter = activity.getAdapter();
		if(adapter == null){
			return;
		}		
		SMSRow row = adapter.getItemById(id);
		int index = adapter.getItemIndexById(id);
		if(row!=null){			
			adapter.moveItem(activity,index, 0);
			fail(row);			
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(activity.isDestroyed()){
			return;
		}
		// dismiss the progress dialog
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	private BroadcastReceiver sentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SharedPreferences prefs = ClientUtil.getPrefs(context);
			boolean playSuccess = prefs.getBoolean("successSound", true);
			boolean playFailure = prefs.getBoolean("failureSound", true);

			// -1 marks a broadcast without a row id; such intents are ignored and leave smsCount
			// unchanged.
			int rId = intent.getIntExtra("rowId", -1);

			if (rId != -1) {
				if (getResultCode() == Activity.RESULT_OK) {
					if (playSuccess) {
						ClientUtil.playSuccessSound((Activity) context);
					}
					hide(rId);
				} else {
					if (playFailure) {
						ClientUtil.playFailureSound((Activity) context);
					}
					fail(rId);
				}

				smsCount--;
				// With the last result in, this run stops listening, so a later run's results are
				// handled by that run alone.
				if (smsCount == 0) {
					unregisterReceivers();
				}

				try {
					// smsCount becomes zero after processing
					// the last message
					if (scheduleName != null && smsCount == 0) {
						SMSScheduler scheduler = SMSSchedulerFactory
								.getScheduler(activity);
						SMSSchedule smsSchedule = scheduler.getSchedules()
								.getSchedule(scheduleName);
						SMSScheduleData smsScheduleData = scheduler
								.getScheduleData(scheduleName);

						smsScheduleData.setData(rowData);

						smsSchedule.setSent(true);
						scheduler.addSchedule(smsSchedule, smsScheduleData);
					}
				} catch (Exception e) {
					ClientUtil.toastError(activity, e);
				}
			}
		}
	};

	/**
	 * Removes the successfully sent row from the adapter, so the rows still listed are those not
	 * yet confirmed as sent.
	 */
	public synchronized void hide(int id) {
		SMSRowAdapter adapter = activity.getAdapter();		
		SMSRow row = adapter.getItemById(id);
		adapter.remove(row);
		notifyDataSetChanged();
	}	
}
