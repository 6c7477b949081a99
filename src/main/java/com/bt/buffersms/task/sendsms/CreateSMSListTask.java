/*
 * Builds one SMS per row of a saved group on a background thread. It loads the group and its data,
 * fills the message template for each row and pairs the result with that row's phone number, then
 * gives the list to the SendSMSView. The group must name a phone number field; without one the
 * task returns false and nothing is displayed.
 */
package com.bt.buffersms.task.sendsms;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.sendsms.SendSMSView;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupData;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;

import java.util.ArrayList;

public class CreateSMSListTask extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog progress;
	private SendSMSView activity;
	private ArrayList<SMSRow> rowData;
	private Group group;
	private GroupData groupData;
	private String sms;
	private String groupName;
	
	public CreateSMSListTask(SendSMSView activity, String sms, String groupName){
		this.activity = activity;
		this.sms = sms;
		this.groupName = groupName;		
		rowData = new ArrayList<SMSRow>();
	}
	
	/**
	 * Failures here are only toasted; group or groupData then stays null, the first use in
	 * doInBackground throws, and its catch turns that into false.
	 */
	private void init(){
		try{
			GroupManager groupManager = GroupManagerFactory.getGroupManager(activity);
			group = groupManager.getGroup(groupName);
			groupData = groupManager.getGroupData(groupName);
		}catch(Exception ex){
			ClientUtil.toastError(activity, ex);
		}
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(activity);
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle(R.string.progressTitleImporting);
		progress.show();
		super.onPreExecute();
	}

	@Override
	public Boolean doInBackground(String... params) {
		try{	
			init();
			String phoneField = group.getPhoneNumberField();
			
			if(phoneField==null){
				return false;
			}
			
			int size = groupData.getData().size();
			progress.setMax(size);
			
			for(int i=0; i<size; i++){
				DataRow r = groupData.getData().get(i);
				SMSRow sr = new SMSRow();
				String populatedSMS = ClientUtil.populateSMS(sms, r);
				String phoneNumber = r.getRowData().get(phoneField);
				// Row ids are the row's index in the group data, from 0 to size-1.
				sr.setRowId(i);
				sr.setSms(populatedSMS);
				sr.setPhoneNumber(phoneNumber);
				rowData.add(sr);
				// The bar moves in steps of ten at i = 10, 20, …; with 25 rows it reaches 20 in
				// the loop, and setProgress then sets the final 25.
				if(i>0 && i%10==0){
					progress.incrementProgressBy(10);				
				}
			}
			progress.setProgress(size);				
		} catch (Exception e) {
			ClientUtil.toastError(activity, e);
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if(activity.isDestroyed()){
			return;
		}
		if(progress!=null && progress.isShowing()){
			progress.dismiss();
		}
		try {			
			// A false result only dismisses the dialog and leaves the list unchanged.
			if (result) {
				activity.displayList(rowData);	
			} 			
		} catch (Exception e) {
			ClientUtil.toastError(activity, e);
		}
	}
}
