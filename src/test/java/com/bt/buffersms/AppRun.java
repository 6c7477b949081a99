package com.bt.buffersms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupData;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.smsscheduler.SMSSchedulerFactory;
import com.bt.buffersms.smstemplate.SMSTemplateManagerFactory;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Shared setup: a fresh app state as after a start (unpaid), AsyncTasks run on demand, no delay
 * between messages; and the steps a user takes on screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	protected Application app;
	private PausedExecutorService tasks;

	@Before
	public void resetApp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// A spinner tells its listener of a new selection once, as on a phone.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// The app keeps these per process; each test is a new process here.
		GroupManagerFactory.clear();
		SMSSchedulerFactory.clear();
		SMSTemplateManagerFactory.clear();
		ClientUtil.clearInterstitialAd();
		Field alarmManager = ClientUtil.class.getDeclaredField("alarmManager");
		alarmManager.setAccessible(true);
		alarmManager.set(null, null);
		LC.setLicensed(false);
		ClientUtil.getPrefs(app).edit().putString("delay", "0").commit();
	}

	/** Runs the main looper and the AsyncTasks until both are quiet. */
	protected void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** Opens the activity that {@code from} started last, checking that it is {@code cls}. */
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected View row(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The texts of the view {@code textId} in each row of the list. */
	protected List<String> texts(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** The value of {@code key} in each row. */
	protected static List<String> values(List<DataRow> rows, String key) {
		List<String> values = new ArrayList<>();
		for (DataRow row : rows) {
			values.add(row.getRowData().get(key));
		}
		return values;
	}

	/** Taps the checkbox {@code checkBoxId} of a row on screen, as the window lays the list out. */
	protected void tick(ListView list, int position, int checkBoxId) {
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(checkBoxId).performClick();
		settle();
	}

	/** Scrolls the list a screen down and back as a finger does: rows that leave the screen are reused. */
	protected void scrollDownAndBack(ListView list) {
		list.scrollListBy(list.getHeight());
		list.scrollListBy(-list.getHeight());
		settle();
	}

	protected void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		settle();
	}

	protected void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	protected void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(item + " is not listed");
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected void answer(int button) {
		dialog().getButton(button).performClick();
		settle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A column; the one named PHONE holds the phone numbers. */
	protected static Header column(String name) {
		Header header = new Header();
		header.setName(name);
		header.setParameterName(name);
		header.setPhoneNumber(name.equals("PHONE"));
		return header;
	}

	/** A row of the columns' values, in order. */
	protected static DataRow row(ArrayList<Header> columns, String... values) {
		LinkedHashMap<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < values.length; i++) {
			map.put(columns.get(i).getParameterName(), values[i]);
		}
		DataRow row = new DataRow();
		row.setRowData(map);
		return row;
	}

	protected static ArrayList<Header> columns(String... names) {
		ArrayList<Header> columns = new ArrayList<>();
		for (String name : names) {
			columns.add(column(name));
		}
		return columns;
	}

	/** Saves the group FRIENDS (NAME, PHONE) of people P0, P1, ... */
	protected void friends(int count) throws Exception {
		ArrayList<Header> columns = columns("NAME", "PHONE");
		DataRow[] rows = new DataRow[count];
		for (int i = 0; i < count; i++) {
			rows[i] = row(columns, "P" + i, String.valueOf(5550000000L + i));
		}
		group("FRIENDS", columns, rows);
	}

	/** The SMS_SENT intent that sending made for the row, or null when the row was not sent. */
	protected PendingIntent sentIntent(int rowId) {
		return PendingIntent.getBroadcast(app, rowId, new Intent("SMS_SENT"), PendingIntent.FLAG_NO_CREATE);
	}

	/** Saves a group as SaveGroupTask does. */
	protected Group group(String name, ArrayList<Header> columns, DataRow... rows) throws Exception {
		Group group = new Group();
		group.setName(name);
		group.setColumns(columns);
		group.setSize(rows.length);
		GroupData data = new GroupData();
		data.setGroupName(name);
		data.setData(new ArrayList<>(Arrays.asList(rows)));
		GroupManager manager = GroupManagerFactory.getGroupManager(app);
		manager.addGroup(group);
		manager.addGroupdata(name, data);
		return group;
	}
}
