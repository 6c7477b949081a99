package com.bt.buffersms.smsscheduler;

import com.bt.buffersms.bean.SMSRow;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * SMS rows of one schedule. SMSScheduler saves each instance in its own JSON file named after the
 * schedule.
 */
public class SMSScheduleData implements Serializable {

	private String scheduleName;
	private ArrayList<SMSRow> data;

	public ArrayList<SMSRow> getData() {
		return data;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setData(ArrayList<SMSRow> data) {
		this.data = data;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}
}
