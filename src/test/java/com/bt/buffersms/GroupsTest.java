/*
 * Checks the group management screens: ticking, deleting, merging and opening groups in
 * ManageGroupsActivity, and adding one group's rows into another in EditGroupView. Groups are
 * saved through the AppRun group helper before a screen starts. Results are read through reloaded,
 * which drops the cached manager so assertions see a newly built one. check finds a row by its
 * group's name; tick works by position on screen.
 */
package com.bt.buffersms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bt.buffersms.activity.managegroups.EditGroupView;
import com.bt.buffersms.activity.managegroups.ManageGroupsActivity;
import com.bt.buffersms.bean.GroupRow;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class GroupsTest extends AppRun {

	/**
	 * NAME and PHONE, with PHONE marked as the phone-number column by column().
	 */
	private final ArrayList<Header> columns = columns("NAME", "PHONE");

	/**
	 * Searches the adapter's GroupRow items rather than the row text, clicks the matching row's
	 * checkbox and fails when no group has that name.
	 */
	private void check(ListView list, String groupName) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((GroupRow) list.getItemAtPosition(i)).getGroup().getName().equals(groupName)) {
				((CheckBox) row(list, i).findViewById(R.id.chkGroupSelected)).performClick();
				return;
			}
		}
		throw new AssertionError(groupName);
	}

	/** Lists the groups FRIENDS (2 rows) and WORK (1 row). */
	private ManageGroupsActivity manageTwoGroups() throws Exception {
		group("FRIENDS", columns, row(columns, "Ann", "5551111111"), row(columns, "Bob", "5552222222"));
		group("WORK", columns, row(columns, "Cid", "5553333333"));
		return start(ManageGroupsActivity.class);
	}

	/**
	 * After clear, getGroupManager builds a new manager, so what follows is read by that instance
	 * and not taken from the earlier one.
	 */
	private GroupManager reloaded() {
		GroupManagerFactory.clear();
		return GroupManagerFactory.getGroupManager(app);
	}

	@Test
	public void manageGroupsListsDeletesAndOpensAGroup() throws Exception {
		// Ten more groups make the list longer than the screen.
		for (int i = 0; i < 10; i++) {
			// Ten row-less groups, EMPTY0 to EMPTY9.
			group("EMPTY" + i, columns);
		}
		ManageGroupsActivity manage = manageTwoGroups();
		ListView list = (ListView) manage.findViewById(R.id.lvGroup);
		// Scrolling reuses the rows' views for other groups; both ticks stay.
		tick(list, 0, R.id.chkGroupSelected);
		tick(list, 1, R.id.chkGroupSelected);
		scrollDownAndBack(list);
		// Merge is enabled only with two groups ticked, so this shows both ticks came through the
		// view reuse.
		assertTrue(manage.findViewById(R.id.btnMerge).isEnabled());
		// Unticking both leaves nothing selected for the checks below.
		tick(list, 0, R.id.chkGroupSelected);
		tick(list, 1, R.id.chkGroupSelected);
		// containsAll because the order of the twelve groups isn't asserted; each name carries its
		// row count in parentheses.
		assertTrue(texts(list, R.id.txtGroupName).containsAll(Arrays.asList("FRIENDS (2)", "WORK (1)")));

		check(list, "WORK");
		assertTrue(manage.findViewById(R.id.btnDelete).isEnabled());
		// One ticked group enables delete but not merge.
		assertFalse(manage.findViewById(R.id.btnMerge).isEnabled());
		tap(manage, R.id.btnDelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Twelve groups less WORK leave eleven.
		assertEquals(11, list.getCount());
		assertFalse(reloaded().hasGroup("WORK"));
		assertNull(reloaded().getGroupData("WORK"));

		// FRIENDS is found by its shown text, since its position in the list isn't fixed.
		tapRow(list, texts(list, R.id.txtGroupName).indexOf("FRIENDS (2)"));
		EditGroupView edit = next(manage, EditGroupView.class);
		// The editor is titled with the group name and lists the group's two rows.
		assertEquals("FRIENDS", edit.getTitle());
		assertEquals(2, ((ListView) edit.findViewById(R.id.lvData)).getCount());
	}

	@Test
	public void mergeNeedsANameAndSavesBothGroupsRowsUnderIt() throws Exception {
		ManageGroupsActivity manage = manageTwoGroups();
		ListView list = (ListView) manage.findViewById(R.id.lvGroup);
		check(list, "FRIENDS");
		check(list, "WORK");
		assertTrue(manage.findViewById(R.id.btnMerge).isEnabled());

		tap(manage, R.id.btnMerge);
		// Confirming with the name left empty shows manageGroupActivityListener_02 and merges
		// nothing.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.manageGroupActivityListener_02), toast());

		tap(manage, R.id.btnMerge);
		((EditText) shadowOf(dialog()).getView()).setText("ALL");
		answer(DialogInterface.BUTTON_POSITIVE);
		// FRIENDS, WORK and the new ALL.
		assertEquals(3, list.getCount());
		// The list is filled again with nothing ticked.
		assertFalse(manage.findViewById(R.id.btnMerge).isEnabled() || manage.findViewById(R.id.btnDelete).isEnabled());
		GroupManager groups = reloaded();
		// ALL holds 2 + 1 = 3 rows, and both source groups are still there.
		assertEquals(3, groups.getGroup("ALL").size());
		assertEquals(3, groups.getGroupData("ALL").getData().size());
		assertTrue(groups.hasGroup("FRIENDS") && groups.hasGroup("WORK"));
	}

	@Test
	public void mergeOfMismatchedGroupsNamesWhatTheSecondLacks() throws Exception {
		group("FRIENDS", columns("PHONE"));
		group("WORK", columns("PHONE"));
		ManageGroupsActivity manage = start(ManageGroupsActivity.class);
		ListView list = (ListView) manage.findViewById(R.id.lvGroup);
		// The first listed group gets a parameter that the second lacks.
		((GroupRow) list.getItemAtPosition(0)).getGroup().setColumns(columns("NAME", "PHONE"));
		check(list, "FRIENDS");
		check(list, "WORK");
		tap(manage, R.id.btnMerge);
		// The toast names the parameter found in the first group's columns and missing from the
		// second's, here NAME.
		assertEquals("These parameters do not match: NAME", toast());
	}

	@Test
	public void editGroupAddsItsSelectedRowsIntoAMatchingGroup() throws Exception {
		// SRC and DST both hold an Ann, whose numbers differ only in dashes; OTHER has MOBILE
		// where the others have PHONE.
		group("SRC", columns, row(columns, "Ann", "5551111111"), row(columns, "Cid", "5553333333"));
		group("DST", columns, row(columns, "Ann old", "555-111-1111"), row(columns, "Bob", "5552222222"));
		group("OTHER", columns("NAME", "MOBILE"));
		EditGroupView edit = start(EditGroupView.class, new Intent(app, EditGroupView.class)
				.putExtra("group", GroupManagerFactory.getGroupManager(app).getGroup("SRC")));
		// Tapping row 1 (Cid) changes its selection before any rows are added.
		tapRow((ListView) edit.findViewById(R.id.lvData), 1);

		Spinner groups = (Spinner) edit.findViewById(R.id.cmbGroup);
		select(groups, "OTHER");
		// The mismatch is reported by the parameter name, MOBILE, and no dialog asks to add.
		assertEquals("These parameters do not match: MOBILE", toast());

		select(groups, "DST");
		assertEquals("Add the selected rows into group DST", shadowOf(dialog()).getMessage());
		// Declining adds nothing, while the spinner stays on DST.
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The group already selected, picked again, asks again.
		AlertDialog refused = dialog();
		select(groups, "DST");
		// assertNotSame tells the new dialog apart from the declined one, which would otherwise
		// still be the latest shown.
		assertNotSame(refused, dialog());
		answer(DialogInterface.BUTTON_POSITIVE);
		GroupManager reloaded = reloaded();
		// The expected rows are Ann in place of "Ann old", whose number has the same digits, and
		// Bob, with no Cid row.
		assertEquals(Arrays.asList("Ann", "Bob"), values(reloaded.getGroupData("DST").getData(), "NAME"));
		assertEquals(2, reloaded.getGroup("DST").size());
	}
}
