/*
 * Drives the import screens end to end on Robolectric: a spreadsheet or UTF-16 text file picked
 * through FileDialog, the contacts on the phone, and a folder scanned for spreadsheets. choose
 * replays the importer's request into a real FileDialog, taps down to the file and feeds the
 * result back, returning the column-resolution screen. saveGroup then names and saves the listed
 * rows and reads the group back through a newly built manager. writeXls, writeUnicodeText and
 * insertContact create the inputs under the app's storage root or in the contacts provider.
 */
package com.bt.buffersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bt.buffersms.activity.importexcel.ImportFromExcelActivity;
import com.bt.buffersms.activity.importexcel.ImportListView;
import com.bt.buffersms.activity.importexcel.ResolveExcelFileActivity;
import com.bt.buffersms.activity.importfrommycontacts.ImportFromMyContactsView;
import com.bt.buffersms.activity.sendsms.SelectGroupActivity;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.IOManager;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupData;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.lamerman.FileDialog;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ImportTest extends AppRun {

	/**
	 * The first array row becomes sheet row 0, the header; each string is written as a label at
	 * its column and row of the one sheet, named People.
	 */
	static File writeXls(File file, String[][] cells) throws Exception {
		file.getParentFile().mkdirs();
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("People", 0);
		for (int row = 0; row < cells.length; row++) {
			for (int column = 0; column < cells[row].length; column++) {
				sheet.addCell(new Label(column, row, cells[row][column]));
			}
		}
		// Cells reach the file only on write; close then releases the workbook.
		workbook.write();
		workbook.close();
		return file;
	}

	static File writeUnicodeText(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-16LE"));
		}
		return file;
	}

	/** Chooses the file in the file dialog, folder by folder, and returns the screen it leads to. */
	private ResolveExcelFileActivity choose(File file) {
		ImportFromExcelActivity importer = start(ImportFromExcelActivity.class);
		tap(importer, R.id.btnChoose);
		// The importer asks FileDialog for a result; the same request intent is replayed into a
		// real FileDialog below.
		Intent request = shadowOf(importer).getNextStartedActivityForResult().intent;
		// Only .xls and .txt files are offered.
		assertEquals(Arrays.asList("xls", "txt"), Arrays.asList(request.getStringArrayExtra("FORMAT_FILTER")));
		FileDialog chooser = start(FileDialog.class, request);
		// The file's folder must appear in the start folder's listing, as an entry ending in "/".
		tapRow(chooser.getListView(), indexOf(chooser.getListView(), file.getParentFile().getName() + "/"));
		tapRow(chooser.getListView(), indexOf(chooser.getListView(), file.getName()));
		// Tapping a file ends the dialog with its path as the result.
		assertTrue(chooser.isFinishing());

		// Hands the dialog's result back to the importer as the system would, after which the
		// importer starts ResolveExcelFileActivity.
		shadowOf(importer).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		settle();
		return next(importer, ResolveExcelFileActivity.class);
	}

	private int indexOf(ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			// Matches the adapter's items, the names FileDialog built, so a folder must be given
			// with its trailing slash.
			if (text.equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		throw new AssertionError(text + " is not listed");
	}

	/** Saves the listed rows as a group, answers "no" to saving another and reads the group back. */
	private GroupData saveGroup(Activity list, String name) throws Exception {
		((EditText) list.findViewById(R.id.txtGroupName)).setText(name);
		tap(list, R.id.btnSaveGroup);
		// The first dialog after saving asks whether to save another group; declining leads on to
		// SelectGroupActivity.
		answer(DialogInterface.BUTTON_NEGATIVE);
		next(list, SelectGroupActivity.class);
		// Dropping the cached manager makes the read below go through a newly built one.
		GroupManagerFactory.clear();
		GroupManager groups = GroupManagerFactory.getGroupManager(app);
		// hasGroup gets the trimmed name as typed and getGroupData gets it upper-cased: for "
		// friends " these are "friends" and "FRIENDS".
		assertTrue(groups.hasGroup(name.trim()));
		return groups.getGroupData(name.trim().toUpperCase());
	}

	@Test
	public void xlsImportSavesTheRowsThatHaveAPhoneNumber() throws Exception {
		// Bob's PHONE is "n/a", with no number, so only Ann and Cid are expected in the group.
		File xls = writeXls(new File(IOManager.getStorageRootDir(app), "lists/people.xls"), new String[][] {
				{ "NAME", "PHONE", "CITY" }, { "Ann", "555 123-4567", "Rome" }, { "Bob", "n/a", "Oslo" },
				{ "Cid", "5559876543", "Lima" } });
		ResolveExcelFileActivity resolve = choose(xls);
		// The sheet spinner starts on the workbook's single sheet.
		assertEquals("People", ((Spinner) resolve.findViewById(R.id.cmbSheetName)).getSelectedItem());
		tap(resolve, R.id.btnRetrieveColumns);

		// Renames CITY: a tap unselects it, the next asks for its parameter name.
		ListView columns = (ListView) resolve.findViewById(R.id.lvExcelColumns);
		tapRow(columns, 2);
		tapRow(columns, 2);
		((EditText) dialog().findViewById(R.id.txtColumnName)).setText("TOWN");
		// TOWN becomes CITY's parameter name, under which the saved rows later hold Rome and Lima.
		answer(DialogInterface.BUTTON_POSITIVE);
		// PHONE, at position 1, is taken as the phone-number column.
		assertTrue(((Header) columns.getItemAtPosition(1)).isPhoneNumber());
		tap(resolve, R.id.btnImportList);

		ImportListView list = next(resolve, ImportListView.class);
		ListView rows = (ListView) list.findViewById(R.id.lvData);
		// Three data rows, two listed: Bob's row is left out.
		assertEquals(2, rows.getCount());
		CheckBox selectAll = (CheckBox) list.findViewById(R.id.chkSelectAll);
		// The panel, not the checkbox, is tapped: the first tap clears select-all and the second
		// sets it again, so both rows are saved.
		tap(list, R.id.panelSelectAll);
		assertFalse(selectAll.isChecked());
		tap(list, R.id.panelSelectAll);
		assertTrue(selectAll.isChecked());

		// Spaces around the name are trimmed and the group is stored upper-cased, as FRIENDS.
		GroupData saved = saveGroup(list, " friends ");
		assertEquals(Arrays.asList("Ann", "Cid"), values(saved.getData(), "NAME"));
		// Numbers are saved as written, with spaces and the dash kept.
		assertEquals(Arrays.asList("555 123-4567", "5559876543"), values(saved.getData(), "PHONE"));
		assertEquals(Arrays.asList("Rome", "Lima"), values(saved.getData(), "TOWN"));
		assertEquals(2, GroupManagerFactory.getGroupManager(app).getGroup("FRIENDS").size());
	}

	@Test
	public void unicodeTextImportGoesThroughTheSameScreens() throws Exception {
		// Tab-separated UTF-16LE text with a leading byte-order mark and CRLF line ends; Ann's
		// CITY is empty.
		File txt = writeUnicodeText(new File(IOManager.getStorageRootDir(app), "lists/people.txt"),
				"\uFEFFNAME\tPHONE\tCITY\r\nAnn\t5551234567\t\r\nBob\t5559876543\tOslo\r\n");
		ResolveExcelFileActivity resolve = choose(txt);
		tap(resolve, R.id.btnRetrieveColumns);
		ListView columns = (ListView) resolve.findViewById(R.id.lvExcelColumns);
		// Three columns come from the header line.
		assertEquals(3, columns.getCount());
		// Unticks CITY so it is left out of the import.
		tapRow(columns, 2);
		tap(resolve, R.id.btnImportList);

		ImportListView list = next(resolve, ImportListView.class);
		// Tapping row 1 leaves Bob out, so only Ann's number is saved.
		tapRow((ListView) list.findViewById(R.id.lvData), 1);
		GroupData saved = saveGroup(list, "text");
		assertEquals(Arrays.asList("5551234567"), values(saved.getData(), "PHONE"));
		// Neither the byte-order mark nor the unticked column is saved.
		assertEquals(Arrays.asList("NAME", "PHONE"), new ArrayList<>(saved.getData().get(0).getRowData().keySet()));
	}

	@Test
	public void contactsImportSavesOneRowPerNumber() throws Exception {
		insertContact("Zed Zulu", "555-111-2222");
		insertContact("Anna Maria Rossi", "+39 555 1234");
		insertContact("Bob Twin", "5551112222");
		// Short's five-digit number and Zed Zulu's, which has the same digits as Bob Twin's, do
		// not appear in the expected rows below.
		insertContact("Short", "12345");
		insertContact(null, "555 333 4444");

		ImportFromMyContactsView list = start(ImportFromMyContactsView.class);
		// The group name field starts as CONTACTS.
		assertEquals("CONTACTS", ((EditText) list.findViewById(R.id.txtGroupName)).getText().toString());
		GroupData saved = saveGroup(list, "CONTACTS");
		// A contact without a name keeps its number, with the name left blank.
		assertEquals(Arrays.asList("", "Anna Maria", "Bob"), values(saved.getData(), "NAME"));
		assertEquals(Arrays.asList("", "Rossi", "Twin"), values(saved.getData(), "SURNAME"));
		// A name is split at its last space into NAME and SURNAME, and only digits of the number
		// remain: "+39 555 1234" becomes "395551234".
		assertEquals(Arrays.asList("5553334444", "395551234", "5551112222"), values(saved.getData(), "NUMBER"));
		Group group = GroupManagerFactory.getGroupManager(app).getGroup("CONTACTS");
		assertEquals("NUMBER", group.getPhoneNumberField());
	}

	/**
	 * Adds one phone row under Phone.CONTENT_URI with the name and number as given, a null name
	 * included.
	 */
	private void insertContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		app.getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	@Test
	public void savingNeedsAGroupNameAndAsksBeforeReplacingAGroup() throws Exception {
		insertContact("Ann Lee", "5551111111");
		// An existing, empty CONTACTS group, so saving under that name must ask first.
		group("CONTACTS", columns("NAME", "SURNAME", "PHONE"));
		ImportFromMyContactsView list = start(ImportFromMyContactsView.class);
		EditText name = (EditText) list.findViewById(R.id.txtGroupName);
		// A name of one space counts as none and is refused with a toast.
		name.setText(" ");
		tap(list, R.id.btnSaveGroup);
		assertEquals(app.getString(R.string.ImportListActivityListener_01), toast());

		// Lower-case "contacts" still meets the existing CONTACTS group.
		name.setText("contacts");
		tap(list, R.id.btnSaveGroup);
		assertEquals(app.getString(R.string.ImportListActivityListener_02), shadowOf(dialog()).getMessage());
		answer(DialogInterface.BUTTON_POSITIVE);
		// After yes, the next dialog shows saveGroupTask_01.
		assertEquals(app.getString(R.string.saveGroupTask_01), shadowOf(dialog()).getMessage());
		GroupManagerFactory.clear();
		Group saved = GroupManagerFactory.getGroupManager(app).getGroup("CONTACTS");
		// The replaced group holds the one contact and takes NUMBER as its phone column.
		assertEquals(1, saved.size());
		assertEquals("NUMBER", saved.getPhoneNumberField());
	}

	@Test
	public void aChosenFolderIsScannedForXlsFilesAndTheSelectedOneOpens() throws Exception {
		File folder = new File(IOManager.getStorageRootDir(app), "lists");
		// A spreadsheet one folder down in deep and a text file directly in lists.
		writeXls(new File(folder, "deep/people.xls"), new String[][] { { "NAME", "PHONE" } });
		writeUnicodeText(new File(folder, "notes.txt"), "NAME\n");
		ImportFromExcelActivity importer = start(ImportFromExcelActivity.class);
		tap(importer, R.id.btnOK);
		// OK with no path chosen shows ImportFromExcelWarning_1.
		assertEquals(app.getString(R.string.ImportFromExcelWarning_1), toast());

		tap(importer, R.id.btnChoose);
		Intent request = shadowOf(importer).getNextStartedActivityForResult().intent;
		FileDialog chooser = start(FileDialog.class, request);
		tapRow(chooser.getListView(), indexOf(chooser.getListView(), "lists/"));
		// The select-folder button returns lists, the folder now open, instead of a file.
		tap(chooser, R.id.btnSelectDir);
		shadowOf(importer).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		settle();
		assertEquals(folder.getPath(), ((EditText) importer.findViewById(R.id.txtPath)).getText().toString());
		// A folder path enables scanning.
		assertTrue(importer.findViewById(R.id.btnScan).isEnabled());

		tap(importer, R.id.btnScan);
		ListView files = (ListView) importer.findViewById(R.id.lvExelFiles);
		// Only deep/people.xls is listed: the subfolder is searched and the .txt file is not
		// shown.
		assertEquals(1, files.getCount());
		tapRow(files, 0);
		tap(importer, R.id.btnOK);
		// The resolve screen is titled with the chosen file's name.
		assertEquals("people.xls", next(importer, ResolveExcelFileActivity.class).getTitle());
	}
}
