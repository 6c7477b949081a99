/*
 * Keeps an index of schedules in schedule/schedules.json under the app data directory, and keeps
 * each schedule's data in its own file in that directory, named after the schedule. The
 * constructor works out the paths, creates the directory if needed and loads the index.
 * addSchedule and deleteSchedule rewrite the index after each change. The file paths are static
 * fields set by checkDir, so each new instance resets them for its context.
 */
package com.bt.buffersms.smsscheduler;

import android.content.Context;

import com.bt.buffersms.core.IOManager;

import java.io.File;

public class SMSScheduler {
	private static File SCHEDULES_FILE;
	private static File SCHEDULE_DIR;
	private SMSSchedules schedules = new SMSSchedules();
	private Context context;
	
	public SMSScheduler(Context context) throws Exception {
		this.context = context;
		checkDir();
		loadSchedules();
	}

	private void loadSchedules() throws Exception {
		if (SCHEDULES_FILE.exists()) {
			// A missing file keeps the empty index from the field initializer, and a null read
			// falls back to an empty index too.
			schedules = (SMSSchedules) IOManager.readJsonFile(SCHEDULES_FILE, SMSSchedules.class);
			
			if (schedules == null) {
				schedules = new SMSSchedules();
			}
		}
	}

	private void checkDir() {
		SCHEDULE_DIR = new File(IOManager.getAppDataDir(context), "schedule");
		SCHEDULES_FILE = new File(SCHEDULE_DIR, "schedules.json");
		
		if (!SCHEDULE_DIR.exists()) {
			SCHEDULE_DIR.mkdir();
		}
	}

	public SMSSchedule getSchedule(String name) {
		return schedules.getSchedule(name);
	}

	private void persistSchedules() throws Exception {
		IOManager.writeJsonFile(SCHEDULES_FILE, schedules);
	}

	public void addSchedule(SMSSchedule s, SMSScheduleData data) throws Exception {
		checkDir();
		
		// A schedule that already has a name is being replaced, so its old data file and its index
		// entry are removed before a fresh name is made.
		if (s.getName() != null) {
			File scheduleFile = new File(SCHEDULE_DIR, s.getName());
			
			if (scheduleFile.exists()) {
				scheduleFile.delete();
			}
			
			schedules.removeSchedule(s.getName());
		}
		
		// createTempFile creates an empty file with a unique sd_*.json name. That name becomes
		// both the schedule's name and its data file's name, which is how getScheduleData finds
		// the data from a schedule name.
		File file = File.createTempFile("sd_", ".json", SCHEDULE_DIR);
		s.setName(file.getName());
		s.setSize(data.getData().size());
		schedules.addSchedule(s);
		persistSchedules();
		data.setScheduleName(file.getName());
		File dataFile = this.getScheduleDataFile(file.getName());
		
		// The file from createTempFile already exists at this point, so it is deleted before the
		// JSON is written.
		if (dataFile.exists()) {
			dataFile.delete();
		}
		
		IOManager.writeJsonFile(dataFile, data);
	}

	public SMSScheduleData getScheduleData(String scheduleName) throws Exception {
		File dataFile = this.getScheduleDataFile(scheduleName);
		return (SMSScheduleData) IOManager.readJsonFile(dataFile, SMSScheduleData.class);
	}
	
	private File getScheduleDataFile(String name) {
		return new File(SCHEDULE_DIR, name);
	}
	
	public void deleteSchedule(String scheduleName) throws Exception {
		File dataFile = this.getScheduleDataFile(scheduleName);
		
		if (dataFile.exists()) {
			dataFile.delete();
		}
		
		schedules.removeSchedule(scheduleName);
		this.persistSchedules();
	}

	/**
	 * This leaves schedules null, so the instance must not be used afterwards;
	 * SMSSchedulerFactory.clear also drops its reference.
	 */
	public void clear() {
		schedules.clear();
		schedules = null;
	}

	public SMSSchedules getSchedules() {
		return schedules;
	}
}
