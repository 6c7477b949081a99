package com.bt.buffersms.core;

import com.bt.buffersms.smsscheduler.SMSSchedule;

/**
 * A schedule shown in the task list, with its selection flag.
 */
public class ScheduledTask {

	private SMSSchedule schedule;
	private boolean selected = false;

	public SMSSchedule getSchedule() {
		return schedule;
	}

	public void setSchedule(SMSSchedule schedule) {
		this.schedule = schedule;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
