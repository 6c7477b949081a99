/*
 * An ordered list of schedules, written out as the index file, where lookups by name ignore case.
 */
package com.bt.buffersms.smsscheduler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class SMSSchedules implements Serializable {
	private ArrayList<SMSSchedule> scheduleList = new ArrayList<>();
	
	public SMSSchedules() {
	}

	public boolean addSchedule(SMSSchedule s) {
		return scheduleList.add(s);
	}

	/**
	 * Removes the first schedule whose name matches, ignoring case, and returns false when none
	 * matches.
	 */
	public boolean removeSchedule(String name) {
		SMSSchedule schedule = this.getSchedule(name);
		
		if (schedule != null) {
			return scheduleList.remove(schedule);
		}
		
		return false;
	}

	public SMSSchedule getSchedule(String name) {
		Iterator<SMSSchedule> it = scheduleList.iterator();
		SMSSchedule tmp;
		
		while(it.hasNext()) {
			tmp = it.next();
			
			// getName is called on each stored schedule, so every entry needs a name; a null
			// argument matches nothing.
			if (tmp.getName().equalsIgnoreCase(name)) {
				return tmp;
			}
		}
		
		return null;
	}

	public void clear() {
		scheduleList.clear();
	}

	public ArrayList<SMSSchedule> getScheduleList() {
		return scheduleList;
	}
}
