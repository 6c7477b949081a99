/*
 * Tests composing and sending under Robolectric. They cover field insertion and templates while
 * composing, the checks made before sending, sending checked rows and reordering by result, the
 * delay and sound settings, and the unlicensed SMS cap. compose() and sendList() open the screens
 * for a FRIENDS group, which must already be stored. sendList is also used by ScheduleTest.
 */
package com.bt.buffersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bt.buffersms.activity.sendsms.PrepareSMSView;
import com.bt.buffersms.activity.sendsms.SendSMSView;
import com.bt.buffersms.activity.settings.SettingsActivity;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.smstemplate.SMSTemplateManager;
import com.bt.buffersms.smstemplate.SMSTemplateManagerFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendTest extends AppRun {

	private final ArrayList<Header> columns = columns("NAME", "PHONE");

	/**
	 * Stores FRIENDS with one row and opens the compose screen with that group in its intent.
	 */
	private PrepareSMSView compose() throws Exception {
		group("FRIENDS", columns, row(columns, "Ann", "5551111111"));
		return start(PrepareSMSView.class, new Intent(app, PrepareSMSView.class)
				.putExtra("group", GroupManagerFactory.getGroupManager(app).getGroup("FRIENDS")));
	}

	/**
	 * Opens the send list for FRIENDS by name with the raw text; the group must exist already,
	 * e.g. from friends(n).
	 */
	static SendSMSView sendList(AppRun run, String sms) {
		return run.start(SendSMSView.class, new Intent(run.app, SendSMSView.class).putExtra("sms", sms)
				.putExtra("groupName", "FRIENDS"));
	}

	/**
	 * The list items' SMS texts in display order, with placeholders already filled.
	 */
	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			texts.add(((SMSRow) list.getItemAtPosition(i)).getSms());
		}
		return texts;
	}

	@Test
	public void composeInsertsFieldsAtTheCursorAndKeepsTemplates() throws Exception {
		PrepareSMSView compose = compose();
		EditText sms = (EditText) compose.findViewById(R.id.txtSMS);
		sms.setText("Hi !");
		// With the cursor after "Hi " (index 3), picking NAME inserts ${NAME} there; with the
		// cursor at the end, it appends.
		sms.setSelection(3);
		select((Spinner) compose.findViewById(R.id.cmbField), "NAME");
		assertEquals("Hi ${NAME}!", sms.getText().toString());
		sms.setSelection(sms.length());
		select((Spinner) compose.findViewById(R.id.cmbField), "NAME");
		assertEquals("Hi ${NAME}!${NAME}", sms.getText().toString());

		// Save As asks for a name in a dialog. "promo" is stored as "PROMO" and found again
		// case-insensitively after a reload from storage.
		tap(compose, R.id.btnSaveAs);
		((EditText) shadowOf(dialog()).getView()).setText("promo");
		answer(DialogInterface.BUTTON_POSITIVE);
		SMSTemplateManagerFactory.clear();
		SMSTemplateManager templates = SMSTemplateManagerFactory.getTemplateManager(app);
		assertEquals("PROMO", templates.getTemplate("promo").getName());

		// Choosing the template puts its text back into the emptied field.
		sms.setText("");
		select((Spinner) compose.findViewById(R.id.cmbTemplate), "PROMO");
		assertEquals("Hi ${NAME}!${NAME}", sms.getText().toString());
		// Deleting removes the template from storage as well.
		tap(compose, R.id.btnDeleteTemplate);
		SMSTemplateManagerFactory.clear();
		assertFalse(SMSTemplateManagerFactory.getTemplateManager(app).hasTemplate("PROMO"));
	}

	@Test
	public void sendChecksTextAndParametersBeforeOpeningTheList() throws Exception {
		PrepareSMSView compose = compose();
		// Empty text is refused with a toast.
		tap(compose, R.id.btnSendSMS);
		assertEquals(app.getString(R.string.prepareSMSActivityListener_01), toast());

		EditText sms = (EditText) compose.findViewById(R.id.txtSMS);
		// A placeholder that is not a group column is refused; the toast names the group and lists
		// the missing names.
		sms.setText("Hi ${AGE}");
		tap(compose, R.id.btnSendSMS);
		assertEquals("These parameters are not in group FRIENDS:\nAGE", toast());

		// Valid text is trimmed and passed with the group name to the send list.
		sms.setText(" Hi ${NAME} ");
		tap(compose, R.id.btnSendSMS);
		Intent send = shadowOf(compose).getNextStartedActivity();
		assertEquals("Hi ${NAME}", send.getStringExtra("sms"));
		assertEquals("FRIENDS", send.getStringExtra("groupName"));

		// With the group deleted meanwhile, saving as a template says so, as sending does.
		GroupManagerFactory.getGroupManager(app).deleteGroupAndData("FRIENDS");
		tap(compose, R.id.btnSaveAs);
		assertEquals(app.getString(R.string.prepareSMSActivityListener_09), toast());
	}

	@Test
	public void sendNowSendsTheCheckedRowsAndSortsTheResults() throws Exception {
		// Four rows give one filled message each, shown in row order, and the list opens with a
		// toast.
		friends(4);
		SendSMSView send = sendList(this, "Hi ${NAME}");
		assertEquals("İnternet Bağlantı Problemi!", toast());
		ListView list = (ListView) send.findViewById(R.id.lvSMSList);
		assertEquals(Arrays.asList("Hi P0", "Hi P1", "Hi P2", "Hi P3"), texts(list));

		CheckBox selectAll = (CheckBox) send.findViewById(R.id.chkSelectAll);
		// The select-all panel turns every row off, then on; unchecking one row clears the
		// select-all box.
		tap(send, R.id.panelSelectAll);
		assertFalse(((SMSRow) list.getItemAtPosition(0)).isSelected());
		tap(send, R.id.panelSelectAll);
		assertTrue(selectAll.isChecked());
		tapRow(list, 1);
		assertFalse(selectAll.isChecked());

		// Sending asks for confirmation. Checked rows go out in order, the last to row 3's number,
		// and the unchecked row 1 gets no sent intent.
		tap(send, R.id.btnSendBufferSMS);
		assertEquals(app.getString(R.string.sendSMSActivityListener_04), shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("5550000003", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams()
				.getDestinationAddress());
		assertNull(sentIntent(1));

		// A failure moves its row to the top, unchecked. The unchecked row 1 is gone, and the rows
		// still awaiting results follow.
		sentIntent(3).send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		settle();
		assertEquals(Arrays.asList("Hi P3", "Hi P0", "Hi P2"), texts(list));
		assertFalse(((SMSRow) list.getItemAtPosition(0)).isSelected());
		// A success removes its row from the list.
		sentIntent(0).send(Activity.RESULT_OK);
		settle();
		assertEquals(Arrays.asList("Hi P3", "Hi P2"), texts(list));
	}

	@Test
	public void settingsGiveTheDelayBetweenMessagesAndTheSounds() throws Exception {
		List<Object> sounds = new ArrayList<>();
		// Records each sound the app plays, giving every source a 300 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(300, 0);
		});
		SettingsActivity settings = start(SettingsActivity.class);
		// The delay is chosen from a list whose every value sending reads as milliseconds.
		ListPreference delay = (ListPreference) settings.findPreference("delay");
		// Each entry value must parse as an integer; otherwise parseInt throws and the test fails.
		for (CharSequence value : delay.getEntryValues()) {
			Integer.parseInt(value.toString());
		}
		// The first delay value is chosen and the success sound turned off; the failure sound is
		// on by default.
		delay.setValueIndex(0);
		((CheckBoxPreference) settings.findPreference("successSound")).setChecked(false);
		assertTrue(((CheckBoxPreference) settings.findPreference("failureSound")).isChecked());

		friends(2);
		SendSMSView send = sendList(this, "Hi");
		tap(send, R.id.btnSendBufferSMS);
		long started = System.nanoTime();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Two messages take at least twice the delay; delay ms times 1,000,000 gives nanoseconds.
		assertTrue(System.nanoTime() - started >= 2 * Long.parseLong(delay.getValue()) * 1_000_000L);

		// With the success sound off, a success plays nothing and a failure plays one sound.
		sentIntent(0).send(Activity.RESULT_OK);
		settle();
		assertEquals(0, sounds.size());
		sentIntent(1).send(SmsManager.RESULT_ERROR_NO_SERVICE);
		settle();
		assertEquals(1, sounds.size());
		// Sent again, the failed row's result is handled once: the finished run no longer listens.
		tapRow((ListView) send.findViewById(R.id.lvSMSList), 0);
		// The tap re-checks the failed row, now the only one listed, so the new run sends just
		// that row and its failure adds one sound.
		tap(send, R.id.btnSendBufferSMS);
		answer(DialogInterface.BUTTON_POSITIVE);
		sentIntent(1).send(SmsManager.RESULT_ERROR_NO_SERVICE);
		settle();
		assertEquals(2, sounds.size());
	}

	@Test
	public void unpaidOverTheSmsLimitWarnsAndSendsOnlyTheLimit() throws Exception {
		// 55 rows exceed the unlicensed cap of 50.
		friends(55);
		SendSMSView send = sendList(this, "Hi");
		tap(send, R.id.btnSendBufferSMS);
		// A warning dialog comes first; after confirming, rows 0 to 49 get sent intents and row 50
		// none.
		assertEquals(app.getString(R.string.sendSMSActivityListener_05), shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(sentIntent(49));
		assertNull(sentIntent(50));
	}
}
