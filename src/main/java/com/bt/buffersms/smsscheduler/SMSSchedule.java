/*
 * Holds one scheduled send: its name, the send time, the row count, and the sent and ads flags.
 * SMSScheduler sets the name to the name of the schedule's data file. Two schedules count as equal
 * when their names match exactly, with case counted.
 */
package com.bt.buffersms.smsscheduler;

import java.io.Serializable;
import java.util.Date;

public class SMSSchedule implements Serializable {

	private String name;//most like the file name
	private Date time;
	/**
	 * Row count of the schedule's data. SMSScheduler.addSchedule sets it from the size of the data
	 * list.
	 */
	private int size = 0;
	private boolean sent = false;
	private boolean allowAds = true;

	public SMSSchedule() {
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof SMSSchedule)) {
			return false;
		}

		SMSSchedule tmp = (SMSSchedule) obj;
		return tmp.getName().equals(this.name);
	}

	public int getSize() {
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
	
	public boolean isSent() {
		return sent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setAllowAds(boolean allowAds) {
		this.allowAds = allowAds;
	}
	
	public boolean isAllowAds() {
		return allowAds;
	}
}
