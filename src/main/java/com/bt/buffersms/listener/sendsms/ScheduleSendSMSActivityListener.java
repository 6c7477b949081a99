/*
 * Lets the user pick a future date and time to send a prepared list of SMS rows. On OK the date
 * and time pickers are merged into a Calendar and checked to be later than now. The time is then
 * stored as a schedule together with the row list, an alarm is registered for it, and the app
 * returns to the main screen. The row list given to the constructor is passed unchanged as the
 * schedule's data.
 */
package com.bt.buffersms.listener.sendsms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.sendsms.ScheduleSendSMSActivity;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.smsscheduler.SMSSchedule;
import com.bt.buffersms.smsscheduler.SMSScheduleData;
import com.bt.buffersms.smsscheduler.SMSScheduler;
import com.bt.buffersms.smsscheduler.SMSSchedulerFactory;

import java.util.ArrayList;
import java.util.Calendar;

public class ScheduleSendSMSActivityListener implements View.OnClickListener {

	private ScheduleSendSMSActivity activity;
	/**
	 * Rows to be sent; they are handed to SMSScheduleData as they are when OK is pressed.
	 */
	private ArrayList<SMSRow>       smsList;
	
	public ScheduleSendSMSActivityListener(ScheduleSendSMSActivity activity,ArrayList<SMSRow> smsList) {
		this.activity=activity;
		this.smsList=smsList;
	}

	@Override
	public void onClick(View control) {
		if (control.getId() == R.id.btnOK) { 
		    if(controlScheduleSendSMS()) scheduleSendSMS();			
		} 
	}
	
	/**
	 * Reads both pickers on every call, so the check and the scheduling step each take the current
	 * picker values.
	 */
	private Calendar getCalendar(){
		DatePicker  dp          = (DatePicker)activity.findViewById(R.id.datePicker);
		TimePicker  tp          = (TimePicker)activity.findViewById(R.id.timePicker);
		Calendar    date        = ClientUtil.getDate(dp,tp);
		return date;
	}

	private boolean controlScheduleSendSMS(){
		boolean control             = true;
		Calendar  calendar        = Calendar.getInstance();
		Calendar  date            = getCalendar();
		// The chosen time must be strictly later than the moment of the check; a time equal to or
		// earlier than now fails and shows the message.
		control &= (date.compareTo(calendar) > 0);
		if(!control) ClientUtil.showMessageBox(activity,ClientUtil.getStringById(activity,R.string.scheduleSendSMSActivityListener_01));
		return control;
	}

	/**
	 * Steps run in order: store the schedule, register its alarm, then return to main. If any step
	 * throws, the later steps are skipped, the user stays on this screen and sees a toast.
	 */
	private void scheduleSendSMS(){
		SMSScheduler scheduler           = SMSSchedulerFactory.getScheduler(activity);
		Calendar  date                = getCalendar();		
		SMSSchedule schedule              = new SMSSchedule();		
		schedule.setTime(date.getTime());
		// The ad flag is taken from LC at the moment of scheduling and stored with the schedule.
		schedule.setAllowAds(LC.isAllowAds());
		SMSScheduleData scheduleData = new SMSScheduleData();
		scheduleData.setData(this.smsList);
		try {
			scheduler.addSchedule(schedule,scheduleData);
			ClientUtil.addAlarm(activity,schedule,true);
			ClientUtil.returnToMain(activity);
		} catch (Exception ex) {
			ClientUtil.toastError(activity,ex);
		}

	}

	
}
