/*
 * Lists every saved SMS schedule, newest first, and routes row clicks and the cancel button to one
 * ManageScheduledTasksActivityListener. onCreate creates that listener once, and onResume rebuilds
 * the list from the scheduler each time the screen returns. Because fillTasks hands the listener
 * to each new adapter, the listener must exist before the first onResume. Each schedule is wrapped
 * in an unselected ScheduledTask row, and an empty result shows a message box.
 */
package com.bt.buffersms.activity.managescheduledtasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.NavActivity;
import com.bt.buffersms.adapter.managescheduledtasks.ManageScheduledTasksAdapter;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.core.ScheduledTask;
import com.bt.buffersms.listener.managescheduledtasks.ManageScheduledTasksActivityListener;
import com.bt.buffersms.smsscheduler.SMSSchedule;
import com.bt.buffersms.smsscheduler.SMSScheduler;
import com.bt.buffersms.smsscheduler.SMSSchedulerFactory;
import com.bt.buffersms.smsscheduler.SMSSchedules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the page containing all scheduled tasks. Contains a list view and a button which cancels the selected tasks.
 * 
 */
public class ManageScheduledTasksActivity extends NavActivity {

	/**
	 * Shared by the list view, the cancel button and every adapter built by fillTasks; it is set
	 * once in initListeners during onCreate.
	 */
	private ManageScheduledTasksActivityListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_scheduled_tasks);
		setTitle(R.string.title_activity_manage_scheduled_tasks);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here makes the list match the stored schedules whenever the screen is shown
		// again.
		fillTasks();
	}

	/**
	 * Initialization code for this activity.
	 */
	private void init() {
		initListeners();
	}

	/**
	 * Initialize the listeners for this form.
	 */
	private void initListeners() {

		Button btnCancelTask = (Button) findViewById(R.id.btnCancelTasks);
		ListView lvTask = (ListView) findViewById(R.id.lvTask);

		listener = new ManageScheduledTasksActivityListener(this);

		lvTask.setOnItemClickListener(listener);
		btnCancelTask.setOnClickListener(listener);

	}

	/**
	 * Retrieves the scheduled tasks, newest first, and displays them on the list view.
	 */
	public void fillTasks() {
		SMSScheduler scheduler = SMSSchedulerFactory.getScheduler(this);
		SMSSchedules schedules = scheduler.getSchedules();
		ArrayList<ScheduledTask> tasks = new ArrayList<ScheduledTask>();
		
		Comparator<SMSSchedule> comparator = new Comparator<SMSSchedule>(){

			@Override
			public int compare(SMSSchedule lhs, SMSSchedule rhs) {
				// Comparing rhs to lhs reverses the natural order of getTime, so a schedule with
				// the greater time sorts first.
				return rhs.getTime().compareTo(lhs.getTime());
			}
			
		};
		
		// Sorting a copy leaves the order of the list held by schedules unchanged.
		List<SMSSchedule> list = new ArrayList<SMSSchedule>(schedules.getScheduleList());
		Collections.sort(list, comparator);
		
		for (SMSSchedule schedule : list) {
			ScheduledTask task = new ScheduledTask();
			task.setSchedule(schedule);
			// Rows are recreated on every refill, so any selection made before the activity was
			// paused is cleared.
			task.setSelected(false);
			tasks.add(task);			
		}
		
		ManageScheduledTasksAdapter adapter = new ManageScheduledTasksAdapter(this, R.layout.manage_scheduled_task_row, tasks);
		// The adapter reports to the same listener as the list view and the button.
		adapter.setListener(listener);

		ListView lvTask = (ListView) findViewById(R.id.lvTask);
		lvTask.setAdapter(adapter);

		// The empty adapter is set before this check, so rows left over from an earlier refill are
		// cleared even when the message is shown.
		if (tasks.isEmpty()) {
			ClientUtil.showMessageBox(this, getResources().getString(R.string.noSavedTasks));
		}
	}

}
