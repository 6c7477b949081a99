/*
 * Robolectric tests that walk the app from the splash screen to the main screen and its drawer,
 * and cover rating, buying and exiting. The billing helper answers setup and the inventory query
 * on the main looper with an inventory that holds no purchase, so the app stays unlicensed unless
 * a test calls the purchase callback itself. Paid state shows as a " Pro" title, a hidden banner
 * and one fewer drawer row.
 */
package com.bt.buffersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bt.buffersms.activity.common.SplashScreen;
import com.bt.buffersms.activity.importexcel.ImportFromExcelActivity;
import com.bt.buffersms.activity.importfrommycontacts.ImportFromMyContactsView;
import com.bt.buffersms.activity.managegroups.ManageGroupsActivity;
import com.bt.buffersms.activity.managescheduledtasks.ManageScheduledTasksActivity;
import com.bt.buffersms.activity.sendsms.SelectGroupActivity;
import com.bt.buffersms.activity.settings.SettingsActivity;
import com.bt.buffersms.iabutil.IabResult;
import com.bt.buffersms.license.LC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

public class StartTest extends AppRun {

	/**
	 * Drawer row indices. Rows 0 to 5 open screens, so the unpaid drawer has 9 rows.
	 */
	private static final int RATE = 6, BUY = 7, EXIT = 8;

	@Test
	public void splashChecksBillingThenOpensMainScreenUnpaid() {
		SplashScreen splash = start(SplashScreen.class);
		// Running the main looper for three seconds lets the posted billing answers arrive and the
		// splash move on.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		next(splash, SelectGroupActivity.class);
		assertFalse(LC.isLicensed());
	}

	@Test
	public void mainScreenWithoutGroupsSaysSoAndDrawerOpensEachScreen() {
		SelectGroupActivity main = start(SelectGroupActivity.class);
		assertEquals(app.getString(R.string.noSavedGroups), toast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// There are six screen rows plus rate, buy and exit, which makes 9.
		assertEquals(9, drawer.getCount());
		Class<?>[] screens = { SelectGroupActivity.class, ImportFromExcelActivity.class,
				ImportFromMyContactsView.class, ManageGroupsActivity.class, ManageScheduledTasksActivity.class,
				SettingsActivity.class };
		// Row i must open screens[i]. asSubclass is needed because the array holds Class<?>.
		for (int i = 0; i < screens.length; i++) {
			tapRow(drawer, i);
			next(main, screens[i].asSubclass(Activity.class));
		}

		// Exit sends the user to the launcher through a home intent, not to another app screen.
		tapRow(drawer, EXIT);
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void rateFromDrawerOpensStorePage() {
		SelectGroupActivity main = start(SelectGroupActivity.class);
		tapRow((ListView) main.findViewById(R.id.left_drawer), RATE);
		assertEquals(app.getString(R.string.rateBufferSMS), shadowOf(dialog()).getTitle());
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.bt.buffersms", store.getDataString());
	}

	@Test
	public void rateDialogOnEveryNthStartUntilNoThanks() {
		// This loop makes one start fewer than the period. With a period of 5, starts 1 to 4 show
		// no dialog and the 5th shows one.
		for (int i = 1; i < LC.getRateAppPeriod(); i++) {
			start(SelectGroupActivity.class);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start(SelectGroupActivity.class);
		assertEquals(app.getString(R.string.rateBufferSMS), shadowOf(dialog()).getTitle());
		answer(DialogInterface.BUTTON_NEGATIVE);

		// The dialog record is cleared, so the null check below sees only dialogs from the next
		// full period of starts.
		ShadowAlertDialog.reset();
		for (int i = 0; i < LC.getRateAppPeriod(); i++) {
			start(SelectGroupActivity.class);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void buyReachesThePurchaseFlowAndStaysUnpaid() {
		SelectGroupActivity main = start(SelectGroupActivity.class);
		tapRow((ListView) main.findViewById(R.id.left_drawer), BUY);
		Intent buy = shadowOf(main).getNextStartedActivity();
		assertEquals("true", buy.getStringExtra("purchase"));

		// The splash is started with the buy intent, whose "purchase" extra is "true". Its
		// purchase flow never completes, so no screen is started.
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, buy).setup();
		settle();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// Back from the store's purchase screen the splash closes.
		splash.pause().resume();
		assertTrue(splash.get().isFinishing());
		assertFalse(LC.isLicensed());
	}

	@Test
	public void paidPurchaseGivesProTitleNoAdsAndNoBuyItem() {
		SplashScreen splash = start(SplashScreen.class);
		// Only a test may play the billing service that reports a purchase.
		splash.onIabPurchaseFinished(new IabResult(0, "paid"), null);
		assertTrue(LC.isLicensed());
		assertTrue(splash.getActionBar().getTitle().toString().endsWith(" Pro"));

		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		SelectGroupActivity main = next(splash, SelectGroupActivity.class);
		assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// This is one row fewer than the 9 in the unpaid drawer.
		assertEquals(8, drawer.getCount());
	}

	@Test
	public void backOnMainScreenAsksAndYesEndsTheApp() {
		SelectGroupActivity main = start(SelectGroupActivity.class);
		main.onBackPressed();
		assertEquals(app.getString(R.string.promptExitText), shadowOf(dialog()).getMessage());
		// The negative answer keeps the main screen open. The positive answer below finishes it
		// and kills the process.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
