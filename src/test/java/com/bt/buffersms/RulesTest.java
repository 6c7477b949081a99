/*
 * Tests the app's core rules through the AppRun base and its `app` context. Covered are
 * placeholders, phone checks and time text in ClientUtil, and parameter matching between groups
 * and message text. Also covered are group storage and merging, name lookup and count caps,
 * licence limits and schedule files. The rest covers column detection and row filtering in both
 * import readers, the send-list adapter and JSON file round trips. Tests that check persistence
 * clear a factory or build a new instance first, so the next read comes from storage rather than a
 * cached object.
 */
package com.bt.buffersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bt.buffersms.activity.importexcel.ResolveExcelFileActivity;
import com.bt.buffersms.adapter.sendsms.SMSRowAdapter;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.core.IOManager;
import com.bt.buffersms.excelreader.ExcelReaderJXL;
import com.bt.buffersms.excelreader.UnicodeTextReader;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupData;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.group.Groups;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.smsscheduler.SMSSchedule;
import com.bt.buffersms.smsscheduler.SMSScheduleData;
import com.bt.buffersms.smsscheduler.SMSScheduler;
import com.bt.buffersms.smstemplate.SMSTemplate;
import com.bt.buffersms.smstemplate.SMSTemplates;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RulesTest extends AppRun {

	/**
	 * NAME and PHONE headers shared by most tests; row(columns, ...) puts a name and a phone
	 * number under them.
	 */
	private final ArrayList<Header> columns = columns("NAME", "PHONE");

	/**
	 * Builds a bare Group holding only a name and headers; nothing is stored, so it suits
	 * comparisons and in-memory collections.
	 */
	private static Group newGroup(String name, ArrayList<Header> columns) {
		Group group = new Group();
		group.setName(name);
		group.setColumns(columns);
		return group;
	}

	@Test
	public void clientUtilRules() {
		// Dashes, spaces and a leading plus pass, parentheses fail, and the short "12 3456" fails;
		// null gives false rather than an exception.
		assertTrue(ClientUtil.isPhoneNumber("+1 555-1234"));
		assertFalse(ClientUtil.isPhoneNumber("(555) 1234"));
		assertFalse(ClientUtil.isPhoneNumber("12 3456"));
		assertFalse(ClientUtil.isPhoneNumber(null));

		// Placeholder names come back in order of appearance with repeats kept, and adjacent
		// placeholders such as ${b}${a} are split apart.
		assertEquals(Arrays.asList("a", "b", "a"), ClientUtil.getParameters("Hi ${a}, ${b}${a}"));
		// Only placeholders that match a row column are filled; ${AGE} has no column, so it stays
		// in the text as written.
		assertEquals("Hi Ann ${AGE}", ClientUtil.populateSMS("Hi ${NAME} ${AGE}", row(columns, "Ann", "5551111111")));
		// Gives the items of the second list that are absent from the first, duplicates included:
		// taking "a" from [a, b, b] leaves [b, b].
		List<String> missing = ClientUtil.subtract(Arrays.asList("a"), Arrays.asList("a", "b", "b"));
		assertEquals("b, b", ClientUtil.convertToString(missing));
		// Items are joined with ", ", and an empty list gives an empty string.
		assertEquals("", ClientUtil.convertToString(Collections.<String>emptyList()));

		// 90061000 ms splits as 86400000 (1 day) + 3600000 (1 hour) + 60000 (1 min) + 1000 (1
		// sec); each unit ends with a space, and "days" stays plural even for one.
		assertEquals("1 days 1 hours 1 min 1 sec ", ClientUtil.formatTime(app, 90061000L));
		// 120999 ms is 2 min plus 999 ms: leftover milliseconds are dropped, and zero days, hours
		// and seconds are left out of the text.
		assertEquals("2 min ", ClientUtil.formatTime(app, 120999L));
		// The resource is formatted with the given arguments; only the first is used here, so the
		// surplus "Y" has no effect.
		assertEquals("Add the selected rows into group X", ClientUtil.getStringById(app, R.string.addIntoGroupPrompt, "X", "Y"));
	}

	@Test
	public void groupParameterRules() {
		// BOTH has NAME and PHONE, while PHONE has only PHONE; a group contains another when every
		// column of the other is among its own.
		Group both = newGroup("BOTH", columns);
		Group phone = newGroup("PHONE", columns("PHONE"));
		assertTrue(both.containsParameters(phone));
		assertFalse(phone.containsParameters(both));
		// Lists the argument group's columns that the receiver lacks, and is empty when there are
		// none.
		assertEquals("NAME", phone.getInconsistentParameters(both));
		assertEquals("", both.getInconsistentParameters(phone));

		// Text without placeholders does not count as containing parameters, so an empty message
		// fails this check.
		assertFalse(both.containsParameters(""));
		assertTrue(both.containsParameters("Hi ${NAME}"));
		assertFalse(both.containsParameters("Hi ${NAME} ${AGE}"));
		// Names the placeholders in the text that are not columns of the group.
		assertEquals("AGE", both.getInconsistentParameters("Hi ${NAME} ${AGE}"));
	}

	@Test
	public void groupManagerMergesByPhoneNumberAndReplacesSameNamedGroups() throws Exception {
		group("FRIENDS", columns, row(columns, "Ann", "5551111111"), row(columns, "Bob", "5552222222"));
		GroupManager manager = GroupManagerFactory.getGroupManager(app);
		// The new "555-222-2222" has the same digits as the stored "5552222222", so it replaces
		// that row instead of adding one. The merged list puts the new rows first, then the old
		// rows that were not replaced.
		manager.addIntoGroup("FRIENDS", Arrays.asList(row(columns, "Bob new", "555-222-2222"), row(columns, "Cid", "5553333333")));
		// Dropping the cached manager makes the next one read from storage, which proves the merge
		// was written out.
		GroupManagerFactory.clear();
		manager = GroupManagerFactory.getGroupManager(app);
		assertEquals(Arrays.asList("Bob new", "Cid", "Ann"), values(manager.getGroupData("FRIENDS").getData(), "NAME"));
		// Two seeded rows plus two added, minus one matched, gives three.
		assertEquals(3, manager.getGroup("FRIENDS").size());

		// A group added under an existing name replaces it rather than adding a second one, and
		// the old group's stored rows are dropped with it.
		manager.addGroup(newGroup("FRIENDS", columns));
		assertEquals(1, manager.getGroups().size());
		assertNull(manager.getGroupData("FRIENDS"));
	}

	@Test
	public void groupManagerComparesHeadersByNameAndPhoneFlag() throws Exception {
		GroupManager manager = GroupManagerFactory.getGroupManager(app);
		// Case and surrounding spaces in names do not matter here, and this pair counts as equal
		// even though the second names differ ("a" against "b").
		assertTrue(manager.compareHeaders(newGroup("A", columns("a", "a")), newGroup("B", columns("A ", "b"))));
		// Two single columns whose names differ only in case are unequal here, unlike the
		// case-insensitive match above.
		assertFalse(manager.compareHeaders(newGroup("A", columns("PHONE")), newGroup("B", columns("phone"))));
		// Groups with different column counts are unequal.
		assertFalse(manager.compareHeaders(newGroup("A", columns("a")), newGroup("B", columns("a", "b"))));
	}

	@Test
	public void groupsAndTemplatesLookUpIgnoringCaseAndTrimToTheLimit() {
		Groups groups = new Groups();
		SMSTemplates templates = new SMSTemplates();
		// With limit L the loop runs i = 0..L+1, adding L+2 groups and L+2 templates.
		for (int i = 0; i <= LC.getGroupCountLimit() + 1; i++) {
			groups.addGroup(newGroup("Group" + i, columns));
			SMSTemplate template = new SMSTemplate();
			template.setName("Template" + i);
			templates.addTemplate(template);
		}
		// Lookups ignore case: "GROUP1" finds "Group1" and "template1" finds "Template1".
		assertEquals("Group1", groups.getGroup("GROUP1").getName());
		assertTrue(templates.hasTemplate("template1"));
		// Removal also ignores case and returns true when a group was removed.
		assertTrue(groups.removeGroup("group1"));
		assertFalse(groups.hasGroup("Group1"));

		// L+2 added and one removed leaves L+1 groups, yet the list holds L, so the returned lists
		// are cut to the limit; for templates, size() agrees with the list.
		assertEquals(LC.getGroupCountLimit(), groups.getGroupList().size());
		assertEquals(LC.getTemplateCountLimit(), templates.getTemplateList().size());
		assertEquals(LC.getTemplateCountLimit(), templates.size());
	}

	@Test
	public void licenceRaisesTheSmsLimitAndDropsAds() {
		// LC holds the licence as static state; licensing turns ads off and raises the SMS cap.
		LC.setLicensed(true);
		assertTrue(LC.isLicensed());
		assertFalse(LC.isAllowAds());
		assertEquals(100000, LC.getSmsLimit());
		// The test ends unlicensed, where the cap is 50; the limit test in SendTest expects that
		// cap.
		LC.setLicensed(false);
		assertTrue(LC.isAllowAds());
		assertEquals(50, LC.getSmsLimit());
	}

	@Test
	public void schedulerNamesRewritesDeletesAndReloadsSchedules() throws Exception {
		SMSScheduler scheduler = new SMSScheduler(app);
		SMSSchedule schedule = new SMSSchedule();
		// A fixed whole-second time, so the value read back compares equal.
		schedule.setTime(new Date(1_800_000_000_000L));
		SMSScheduleData data = new SMSScheduleData();
		data.setData(new ArrayList<>(Arrays.asList(new SMSRow(), new SMSRow())));
		// Adding gives the schedule a name of the form "sd_...json" and writes its rows; a fresh
		// scheduler reads two rows back from storage.
		scheduler.addSchedule(schedule, data);
		String firstName = schedule.getName();
		assertTrue(firstName.startsWith("sd_") && firstName.endsWith(".json"));
		assertEquals(2, new SMSScheduler(app).getScheduleData(firstName).getData().size());

		// Re-adding the same schedule with one row fewer gives it a new name and removes the data
		// stored under the old name.
		data.getData().remove(0);
		scheduler.addSchedule(schedule, data);
		assertFalse(firstName.equals(schedule.getName()));
		assertNull(scheduler.getScheduleData(firstName));
		// A new scheduler sees only this schedule. Lookup by name ignores case, getSize reports
		// the one stored row, and the time survives the reload.
		SMSScheduler reloaded = new SMSScheduler(app);
		assertEquals(Arrays.asList(schedule), reloaded.getSchedules().getScheduleList());
		assertEquals(1, reloaded.getSchedule(schedule.getName().toUpperCase()).getSize());
		assertEquals(schedule.getTime(), reloaded.getSchedule(schedule.getName()).getTime());

		// Deleting removes both the schedule entry and its row data, seen from a new instance and
		// from the current one.
		scheduler.deleteSchedule(schedule.getName());
		assertTrue(new SMSScheduler(app).getSchedules().getScheduleList().isEmpty());
		assertNull(scheduler.getScheduleData(schedule.getName()));
	}

	@Test
	public void retrievedColumnsGetUniqueParametersAndOnlyTheFirstPhoneColumnIsFlagged() throws Exception {
		// The header row has a duplicate name (A, A) and a name (A1) that a renamed duplicate
		// would clash with; columns P and Q both hold phone-like samples.
		File txt = ImportTest.writeUnicodeText(new File(app.getFilesDir(), "columns.txt"),
				"A\tA\tA1\tP\tQ\nx\ty\tz\t555 123-4567\t5559876543\n");
		ResolveExcelFileActivity resolve = start(ResolveExcelFileActivity.class,
				new Intent(app, ResolveExcelFileActivity.class).putExtra("name", "columns.txt").putExtra("path", txt.getPath()));
		// Retrieving columns fills the list with one Header per column of the file.
		tap(resolve, R.id.btnRetrieveColumns);
		ListView list = (ListView) resolve.findViewById(R.id.lvExcelColumns);
		List<String> parameters = new ArrayList<>();
		List<Boolean> phones = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Header header = (Header) list.getItemAtPosition(i);
			// Every retrieved column starts selected.
			assertTrue(header.isSelected());
			parameters.add(header.getParameterName());
			phones.add(header.isPhoneNumber());
		}
		// Parameter names are made unique: the second A becomes A1, which clashes with the
		// existing A1, so that third column becomes A11.
		assertEquals(Arrays.asList("A", "A1", "A11", "P", "Q"), parameters);
		// Only P is flagged as the phone column, although Q's sample is also a phone number.
		assertEquals(Arrays.asList(false, false, false, true, false), phones);
		// The sample value is the phone number with its space and dash stripped.
		assertEquals("5551234567", ((Header) list.getItemAtPosition(3)).getSampleValue());
	}

	@Test
	public void excelReaderKeepsRowsWithAPhoneInASelectedColumnFromStartRow() throws Exception {
		// Row 0 is the header. The data rows have a phone in PHONE, a non-phone in PHONE, a phone
		// in NAME, and a phone only in OTHER.
		File xls = ImportTest.writeXls(new File(app.getFilesDir(), "people.xls"), new String[][] {
				{ "NAME", "PHONE", "OTHER" }, { "Ann", "5551111111", "" }, { "Bob", "none", "" },
				{ "5552222222", "", "" }, { "Dan", "", "5554444444" } });
		ExcelReaderJXL reader = new ExcelReaderJXL(app, xls.getPath());
		// The file has one sheet, People, which is chosen before columns and rows are read.
		assertEquals(Arrays.asList("People"), reader.getSheetNames());
		reader.setSheetName("People");
		ArrayList<Header> headers = reader.getColumns();
		// NAME and PHONE are selected and OTHER is not.
		headers.get(0).setSelected(true);
		headers.get(1).setSelected(true);
		// The row count includes the header row.
		assertEquals(5, reader.getRowCount());
		// Reading from row 1 keeps a row only when a selected column holds a phone: the first via
		// PHONE, the third via NAME. "none" fails, and a phone only in unselected OTHER does not
		// count.
		assertEquals(Arrays.asList("Ann", "5552222222"), values(reader.getRowData(1, null), "NAME"));
		// Starting at row 2 skips the first data row.
		assertEquals(Arrays.asList("5552222222"), values(reader.getRowData(2, null), "NAME"));
		// Unselected columns are left out of each row's data.
		assertFalse(reader.getRowData(1, null).get(0).getRowData().containsKey("OTHER"));
		reader.close();
	}

	@Test
	public void unicodeTextReaderReadsOneSheetOfTabSeparatedRows() throws Exception {
		File txt = ImportTest.writeUnicodeText(new File(app.getFilesDir(), "people.txt"),
				"NAME\tPHONE\nŞule\t5551111111\nBob\tnone\n");
		UnicodeTextReader reader = new UnicodeTextReader(app, txt.getPath());
		// A tab-separated text file reads as exactly one sheet.
		assertEquals(1, reader.getSheetNames().size());
		ArrayList<Header> headers = reader.getColumns();
		assertEquals("PHONE", headers.get(1).getName());
		// A header's sample comes from the first data row.
		assertEquals("5551111111", headers.get(1).getSampleValue());
		headers.get(0).setSelected(true);
		// As with the XLS reader, the count includes the header.
		assertEquals(3, reader.getRowCount());
		// Non-ASCII text survives. Unlike the XLS case, both rows come back with only NAME
		// selected, though neither NAME value is a phone number.
		assertEquals(Arrays.asList("Şule", "Bob"), values(reader.getRowData(1, null), "NAME"));
	}

	@Test
	public void smsRowAdapterMovesRemovesUncheckedAndCapsAtTheLimit() {
		ArrayList<SMSRow> rows = new ArrayList<>();
		// More rows than the SMS cap, each id equal to its position.
		for (int i = 0; i < LC.getSmsLimit() + 10; i++) {
			SMSRow row = new SMSRow();
			row.setRowId(i);
			rows.add(row);
		}
		SMSRowAdapter adapter = new SMSRowAdapter(app, R.layout.sms_row, rows);
		// The adapter holds at most getSmsLimit rows, and for oversized input it works on a list
		// other than the one passed in.
		assertEquals(LC.getSmsLimit(), adapter.getRowData().size());
		assertNotSame(rows, adapter.getRowData());

		// Moving index 0 to index 2 shifts the next two up, so ids 0,1,2 become 1,2,0 in the
		// caller's list.
		adapter.moveItem(null, 0, 2);
		assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(rows.get(0).getRowId(), rows.get(1).getRowId(), rows.get(2).getRowId()));
		// Rows start selected; this unselects all but the first three.
		for (int i = 3; i < rows.size(); i++) {
			rows.get(i).setSelected(false);
		}
		// Toggling unselects index 0 (id 1), leaving ids 2 and 0 checked.
		rows.get(0).toggleSelection();
		// Unchecked rows are dropped from the caller's list, leaving two; the adapter now returns
		// that very list, with id 2 at index 0.
		adapter.removeUncheckedItems();
		assertEquals(2, rows.size());
		assertEquals(0, adapter.getItemIndexById(2));
		assertSame(rows, adapter.getRowData());
	}

	@Test
	public void ioManagerRoundTripsJsonAndAMissingFileGivesNull() throws Exception {
		File file = new File(app.getFilesDir(), "group.json");
		GroupData data = new GroupData();
		data.setGroupName("Şehir");
		data.setData(new ArrayList<>(Arrays.asList(row(columns, "Ann", "5551111111"))));
		// Reading back must restore the non-ASCII group name and the row's phone; a file that does
		// not exist yields null rather than an exception.
		IOManager.writeJsonFile(file, data);
		GroupData read = (GroupData) IOManager.readJsonFile(file, GroupData.class);
		assertEquals("Şehir", read.getGroupName());
		assertEquals(Arrays.asList("5551111111"), values(read.getData(), "PHONE"));
		assertNull(IOManager.readJsonFile(new File(app.getFilesDir(), "none.json"), GroupData.class));
	}
}
