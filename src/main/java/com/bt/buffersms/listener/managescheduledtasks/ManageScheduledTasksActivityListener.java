/*
 * Handles the scheduled-task screen's events. Ticking a row's checkbox marks its ScheduledTask
 * selected and enables Cancel Tasks whenever any item is checked. Tapping a row opens SendSMSView
 * for that task's schedule as a scheduled request. The cancel button checks that at least one task
 * is selected and asks for confirmation. On Yes it removes each selected task's alarm and
 * schedule, calls SMSSchedulerFactory.clear() and has the activity refill its task list.
 */
package com.bt.buffersms.listener.managescheduledtasks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.managescheduledtasks.ManageScheduledTasksActivity;
import com.bt.buffersms.activity.sendsms.SendSMSView;
import com.bt.buffersms.adapter.managescheduledtasks.ManageScheduledTasksAdapter;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.core.SMSRequest;
import com.bt.buffersms.core.ScheduledTask;
import com.bt.buffersms.smsscheduler.SMSScheduler;
import com.bt.buffersms.smsscheduler.SMSSchedulerFactory;

import java.util.List;

public class ManageScheduledTasksActivityListener implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	private ManageScheduledTasksActivity activity;
	
	public ManageScheduledTasksActivityListener(ManageScheduledTasksActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		CheckBox chkTaskSelected = (CheckBox) buttonView;
		// The tag must be the row's ScheduledTask; another tag type throws ClassCastException.
		ScheduledTask task = (ScheduledTask)chkTaskSelected.getTag();
		
		task.setSelected(isChecked);
		setButtonStates();
		
	}

	@Override
	public void onClick(View v) {
		
		// btnCancelTasks is the only handled id; other clicks do nothing.
		switch(v.getId()) {
		
		case R.id.btnCancelTasks : {
			// The confirmation dialog only appears after controlCancelTasks has found at least one
			// selected task.
			if(controlCancelTasks()) {
				promptCancelTasks();
			}
			break;
		}
		
		}
		
	}

	/**
	 * The dialog cannot be dismissed with Back or an outside touch, so the user must answer Yes or
	 * No.
	 */
	private void promptCancelTasks() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);  
		builder.setCancelable(false);
		builder.setTitle(ClientUtil.getStringById(this.activity, R.string.cancelSelectedTasks));
		
		builder.setPositiveButton(ClientUtil.getStringById(this.activity, R.string.yes), new DialogInterface.OnClickListener() {  

			public void onClick(DialogInterface dialog, int which) {  
				cancelTasks();
				SMSSchedulerFactory.clear();
				ManageScheduledTasksActivityListener.this.activity.fillTasks();
			}  

		});
		
		builder.setNegativeButton(ClientUtil.getStringById(this.activity, R.string.no), new DialogInterface.OnClickListener() {  

			public void onClick(DialogInterface dialog, int which) {  
				dialog.cancel();
			}  

		});  

		builder.show();

	}

	/**
	 * Removes each selected task's alarm and its schedule by name. The first failure stops the loop
	 * and shows a toast, but earlier removals remain and the caller still refreshes the list.
	 */
	private void cancelTasks() {
		
		ManageScheduledTasksAdapter adapter = getAdapter();
		
		if(adapter!=null) {
			
			SMSScheduler scheduler = SMSSchedulerFactory.getScheduler(this.activity);
			List<ScheduledTask> selectedTasks = adapter.getSelectedTasks();

			try {

				for(ScheduledTask task : selectedTasks) {

					// The alarm is removed before the schedule is deleted, and both use the same
					// schedule object from the task.
					ClientUtil.removeAlarm(this.activity, task.getSchedule());
					scheduler.deleteSchedule(task.getSchedule().getName());

				}

			} catch(Exception e) {
				
				ClientUtil.toastError(this.activity, e);
				
			}
			
		}
		
	}

	/**
	 * Returns true only when the list has an adapter and at least one task is selected. With none
	 * selected it shows a message and returns false; without an adapter it returns false silently.
	 */
	private boolean controlCancelTasks() {

		boolean result = false;
		boolean control = true;

		ManageScheduledTasksAdapter adapter = getAdapter();

		if(adapter!=null) {

			List<ScheduledTask> tasks = adapter.getSelectedTasks(); 
			control&=(tasks.size()>0);

			if(!control) {

				ClientUtil.showMessageBox(this.activity, ClientUtil.getStringById(this.activity, R.string.youMustSelectATask));

			} else {

				result = true;

			}

		}

		return result;

	}

	private ManageScheduledTasksAdapter getAdapter() {

		ListView lvTask = (ListView) this.activity.findViewById(R.id.lvTask);

		// The cast assumes the list's adapter is always a ManageScheduledTasksAdapter.
		return (lvTask.getAdapter()!=null)?
				(ManageScheduledTasksAdapter)lvTask.getAdapter():
					null;
	}

	/**
	 * Enables Cancel Tasks for any nonzero checked count and disables it at zero; without an
	 * adapter the button is untouched.
	 */
	private void setButtonStates() {

		ListView lvTask = (ListView) this.activity.findViewById(R.id.lvTask);

		if(lvTask.getAdapter()!=null) {

			Button btnCancelTasks = (Button) this.activity.findViewById(R.id.btnCancelTasks);

			ManageScheduledTasksAdapter adapter = (ManageScheduledTasksAdapter)lvTask.getAdapter();

			if(adapter.getCheckedItemCount()==0) {

				btnCancelTasks.setEnabled(false);

			} else {

				btnCancelTasks.setEnabled(true);

			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View rowView, int position, long id) {

		// The task comes from the checkbox tag, so each row layout needs chkTaskSelected tagged
		// with its ScheduledTask.
		CheckBox chkTaskSelected = (CheckBox) rowView.findViewById(R.id.chkTaskSelected);
		
		ScheduledTask task = (ScheduledTask)chkTaskSelected.getTag();
		
		String scheduleName = task.getSchedule().getName();

		Intent intent = new Intent(this.activity, SendSMSView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only the schedule's name and the SCHEDULED request type are passed, not the task object
		// itself.
		intent.putExtra("scheduleName",scheduleName);
		intent.putExtra("smsRequestType",SMSRequest.SCHEDULED);   

		this.activity.startActivity(intent);

	}

}
