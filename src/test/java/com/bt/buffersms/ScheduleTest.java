/*
 * Tests scheduled sending end to end under Robolectric. They cover choosing a date on the schedule
 * screen, the alarm that later starts a send run, the task management screen, and re-arming alarms
 * after boot. Schedules are stored through the scheduler from SMSSchedulerFactory. reloaded()
 * discards that cached instance so assertions see what was written, and alarms() reads the shadow
 * alarm manager to compare trigger times with schedule times.
 */
package com.bt.buffersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import com.bt.buffersms.activity.managescheduledtasks.ManageScheduledTasksActivity;
import com.bt.buffersms.activity.sendsms.ScheduleSendSMSActivity;
import com.bt.buffersms.activity.sendsms.SelectGroupActivity;
import com.bt.buffersms.activity.sendsms.SendSMSView;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.smsscheduler.SMSSchedule;
import com.bt.buffersms.smsscheduler.SMSScheduleData;
import com.bt.buffersms.smsscheduler.SMSScheduler;
import com.bt.buffersms.smsscheduler.SMSSchedulerFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleTest extends AppRun {

	/**
	 * One hour in milliseconds.
	 */
	private static final long HOUR = 3600_000L;

	private ShadowAlarmManager alarms() {
		return shadowOf(ClientUtil.getAlarmManager(app));
	}

	/** Stores a schedule of {@code size} rows as the schedule screen does; a third row is unchecked. */
	private SMSSchedule schedule(long inMillis, int size, boolean sent) throws Exception {
		ArrayList<SMSRow> rows = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			SMSRow row = new SMSRow();
			row.setRowId(i);
			row.setSms("Hi P" + i);
			row.setPhoneNumber(String.valueOf(5550000000L + i));
			row.setSelected(i != 2);
			rows.add(row);
		}
		SMSSchedule schedule = new SMSSchedule();
		// Stored to the second.
		schedule.setTime(new Date((System.currentTimeMillis() + inMillis) / 1000 * 1000));
		schedule.setSent(sent);
		SMSScheduleData data = new SMSScheduleData();
		data.setData(rows);
		// Stored through the shared scheduler, the instance that reloaded() clears.
		SMSSchedulerFactory.getScheduler(app).addSchedule(schedule, data);
		return schedule;
	}

	private SMSScheduler reloaded() {
		// With the cache cleared, getScheduler builds a new scheduler that reads from storage.
		SMSSchedulerFactory.clear();
		return SMSSchedulerFactory.getScheduler(app);
	}

	private static void pickDay(DatePicker picker, int daysFromToday) {
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so -1 and 1 give yesterday and tomorrow on
		// any date.
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void scheduleRefusesThePastThenStoresTheListAndSetsItsAlarm() throws Exception {
		// Two FRIENDS rows are opened in the send list and scheduled from there.
		friends(2);
		SendSMSView send = SendTest.sendList(this, "Hi ${NAME}");
		tap(send, R.id.btnScheduleBufferSMS);
		ScheduleSendSMSActivity schedule = next(send, ScheduleSendSMSActivity.class);

		DatePicker date = (DatePicker) schedule.findViewById(R.id.datePicker);
		// A past date is refused with a toast, and nothing is stored.
		pickDay(date, -1);
		tap(schedule, R.id.btnOK);
		assertEquals(app.getString(R.string.scheduleSendSMSActivityListener_01), toast());
		assertTrue(reloaded().getSchedules().getScheduleList().isEmpty());

		// Tomorrow stores the list's two rows and sets an alarm exactly at the stored time. The
		// toast states the wait with hours, and the screen moves on to group selection.
		pickDay(date, 1);
		tap(schedule, R.id.btnOK);
		SMSSchedule stored = reloaded().getSchedules().getScheduleList().get(0);
		assertEquals(2, stored.getSize());
		assertEquals(stored.getTime().getTime(), alarms().peekNextScheduledAlarm().triggerAtTime);
		assertTrue(toast().contains(app.getString(R.string.hours)));
		next(schedule, SelectGroupActivity.class);
	}

	@Test
	public void alarmSendsTheCheckedRowsAtOnceAndSavesTheScheduleAsSentWithItsFailures() throws Exception {
		SMSSchedule schedule = schedule(HOUR, 3, false);
		// Storing a schedule sets no alarm, so it is set here.
		ClientUtil.addAlarm(app, schedule, false);

		// Firing the alarm's pending intent starts an unattended send run, with the close button
		// shown and the bottom panel hidden.
		alarms().peekNextScheduledAlarm().operation.send();
		settle();
		SendSMSView run = start(SendSMSView.class, shadowOf(app).getNextStartedActivity());
		assertEquals(View.VISIBLE, run.findViewById(R.id.btnClose).getVisibility());
		assertEquals(View.GONE, run.findViewById(R.id.panelBottom).getVisibility());

		// The unchecked third row is not listed, so two messages go out.
		assertEquals(2, ((ListView) run.findViewById(R.id.lvSMSList)).getCount());
		// After one success and one radio-off failure, the schedule is saved as sent with size 1,
		// the failure count, and its data keeps only the failed row.
		sentIntent(0).send(Activity.RESULT_OK);
		sentIntent(1).send(SmsManager.RESULT_ERROR_RADIO_OFF);
		settle();
		SMSSchedule saved = reloaded().getSchedules().getScheduleList().get(0);
		assertTrue(saved.isSent());
		assertEquals(1, saved.getSize());
		assertEquals("Hi P1", reloaded().getScheduleData(saved.getName()).getData().get(0).getSms());

		// Close ends the whole process, not just the screen.
		tap(run, R.id.btnClose);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void manageTasksListsNewestFirstOpensOneAndCancelsTheSelectedWithTheirAlarms() throws Exception {
		// Three schedules: sent at 3 h with 3 rows, first at 1 h, second at 2 h; only first and
		// second get alarms.
		SMSSchedule sent = schedule(3 * HOUR, 3, false);
		SMSSchedule first = schedule(HOUR, 2, false);
		SMSSchedule second = schedule(2 * HOUR, 1, false);
		ClientUtil.addAlarm(app, first, false);
		ClientUtil.addAlarm(app, second, false);
		// Saved again as sent, as SendSMSTask does: it moves to the end of the scheduler's list.
		SMSScheduler scheduler = SMSSchedulerFactory.getScheduler(app);
		sent.setSent(true);
		scheduler.addSchedule(sent, scheduler.getScheduleData(sent.getName()));
		// Ten sooner tasks make the list longer than the screen.
		for (int i = 1; i <= 10; i++) {
			// These are stored without alarms.
			schedule(i * 60_000L, 1, false);
		}
		ManageScheduledTasksActivity manage = start(ManageScheduledTasksActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.lvTask);
		// Cancelling with nothing ticked only warns.
		tap(manage, R.id.btnCancelTasks);
		assertEquals(app.getString(R.string.youMustSelectATask), toast());
		// Scrolling reuses the rows' views for other tasks; the tick stays.
		tick(list, 1, R.id.chkTaskSelected);
		scrollDownAndBack(list);
		// Rows run from the latest time down: sent, second, first. A sent task shows its size as
		// fails, and the others show their row count.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		assertEquals(Arrays.asList(format.format(sent.getTime()) + " (3 fails)", format.format(second.getTime()) + " (1)",
				format.format(first.getTime()) + " (2)"), texts(list, R.id.txtTaskDescription).subList(0, 3));

		// Tapping first opens the send screen with request type "2" and its two rows, and the
		// bottom panel is shown, unlike in the alarm run.
		tapRow(list, 2);
		Intent open = shadowOf(manage).getNextStartedActivity();
		assertEquals("2", open.getStringExtra("smsRequestType"));
		SendSMSView task = start(SendSMSView.class, open);
		assertEquals(2, ((ListView) task.findViewById(R.id.lvSMSList)).getCount());
		assertEquals(View.VISIBLE, task.findViewById(R.id.panelBottom).getVisibility());

		// Confirming cancels the ticked row, second: 13 tasks become 12, and its schedule is gone
		// from storage.
		tap(manage, R.id.btnCancelTasks);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(12, list.getCount());
		assertNull(reloaded().getSchedule(second.getName()));
		// Only the cancelled task's alarm goes.
		assertEquals(1, alarms().getScheduledAlarms().size());
		// The one alarm left is first's.
		assertEquals(first.getTime().getTime(), alarms().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void bootSetsTheAlarmsOfUnsentSchedulesAgain() throws Exception {
		// Two unsent schedules need their alarms restored, and one is already sent.
		SMSSchedule first = schedule(HOUR, 1, false);
		SMSSchedule second = schedule(2 * HOUR, 1, false);
		schedule(3 * HOUR, 1, true);
		// Clearing the cached scheduler makes the boot handling read schedules from storage.
		SMSSchedulerFactory.clear();

		// After boot, alarms are set again for the unsent schedules only, in the order first,
		// second.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle();
		List<Long> times = new ArrayList<>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			times.add(alarm.triggerAtTime);
		}
		assertEquals(Arrays.asList(first.getTime().getTime(), second.getTime().getTime()), times);
	}
}
