package com.bt.buffersms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bt.buffersms.core.ClientUtil;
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

	protected void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		settle();
	}

	protected void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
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
}
