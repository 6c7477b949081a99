/*
 * Keeps the set of groups and each group's rows on disk as JSON, in a data folder inside the app
 * data directory. The group list lives in groups.json and is loaded once by the constructor. Each
 * group's rows live in a separate file named after the group. Methods that change the list rewrite
 * groups.json straight away, except removeGroup and clear, which change only memory.
 */
package com.bt.buffersms.group;

import android.content.Context;

import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.core.IOManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupManager {

	/**
	 * These are static, so every instance shares the paths that checkDir set last.
	 */
	private static File DATA_DIR;
	private static File GROUPS_FILE;
	private Groups groups = new Groups();
	private Context context;

	public GroupManager(Context ctx) throws Exception {
		this.context = ctx;
		checkDir();
		// checkDir must run first, because loadGroups reads GROUPS_FILE.
		loadGroups();
	}

	private void loadGroups() throws Exception {

		if (GROUPS_FILE.exists()) {
			groups = (Groups) IOManager.readJsonFile(GROUPS_FILE, Groups.class);

			// A file that cannot be read or parsed yields null, so an empty set takes its place; a
			// missing file keeps the initial empty set.
			if (groups == null) {
				groups = new Groups();
			}
		}
	}

	private void checkDir() {
		DATA_DIR = new File(IOManager.getAppDataDir(context), "data");
		GROUPS_FILE = new File(DATA_DIR, "groups.json");

		if (!DATA_DIR.exists()) {
			DATA_DIR.mkdir();
		}
	}

	public Group getGroup(String groupName) {
		return groups.getGroup(groupName);
	}

	private void persistGroups() throws Exception {
		IOManager.writeJsonFile(GROUPS_FILE, groups);
	}

	public void addGroup(Group group) throws Exception {
		// Recreates the data folder in case it was removed after construction.
		checkDir();

		// A group whose name matches, ignoring case, is replaced, and its row file is deleted
		// along with it.
		if (hasGroup(group.getName())) {
			deleteGroupAndData(group.getName());
		}

		groups.addGroup(group);

		persistGroups();
	}

	public void addGroupdata(String groupName, GroupData groupData)
			throws Exception {
		File f = getGroupDataFile(groupName);

		if (f.exists()) {
			f.delete();
		}

		IOManager.writeJsonFile(f, groupData);
	}

	public void addIntoGroup(String groupName, List<DataRow> importedData)
			throws Exception {

		Group group = groups.getGroup(groupName);
		GroupData groupData = getGroupData(groupName);
		// Collects every phone-like value from any column of the imported rows, normalised by
		// extractPhoneNumber.
		List<String> importedDataPhones = new ArrayList<String>();

		for (int i = 0; i < importedData.size(); i++) {
			DataRow importedDataRow = importedData.get(i);
			for (String key : importedDataRow.getRowData().keySet()) {
				String value = importedDataRow.getRowData().get(key);

				if (ClientUtil.isPhoneNumber(value)) {
					value = ClientUtil.extractPhoneNumber(value);
					importedDataPhones.add(value);
				}

			}
		}

		// Keep existing rows whose phone number is not in the imported data
		ArrayList<DataRow> rows = new ArrayList<DataRow>(importedData);
		String value;
		// Existing rows are matched on the group's phone column, and each kept number is added to
		// the list, so later existing rows with the same number drop out. For example, imported A,
		// B and existing B, C, C give A, B, C, with B taken from the import.
		for (DataRow row : groupData.getData()) {
			value = row.getRowData().get(group.getPhoneNumberField());
			value = ClientUtil.extractPhoneNumber(value);
			if (!importedDataPhones.contains(value)) {
				importedDataPhones.add(value);
				rows.add(row);
			}
		}

		groupData.setData(rows);
		addGroupdata(groupName, groupData);
		// The stored size becomes the merged row count before groups.json is rewritten.
		group.setSize(rows.size());

		persistGroups();
	}

	public boolean compareHeaders(Group g1, Group g2) {
		boolean ret = false;
		ArrayList<Header> h1 = g1.getColumns();
		ArrayList<Header> h2 = g2.getColumns();

		// Headers match when the counts are equal and each header of g1 finds one in g2 with the
		// same trimmed name, ignoring case, and the same phone flag; order does not matter.
		if (h1.size() == h2.size()) {
			for (int i = 0; i < h1.size(); i++) {
				Header hh1 = h1.get(i);
				boolean hcontrol = false;

				for (int j = 0; j < h2.size(); j++) {
					Header hh2 = h2.get(j);

					boolean control = hh1.getParameterName().trim()
							.equalsIgnoreCase(hh2.getParameterName().trim());
					// Operator precedence makes this control & (flag1 == flag2), so both the name
					// and the phone flag must agree.
					control = control & hh1.isPhoneNumber() == hh2.isPhoneNumber();

					hcontrol = hcontrol | control;
				}

				if (!hcontrol) {
					return ret;
				}
			}

			ret = true;
		}

		return ret;
	}

	public GroupData getGroupData(String groupName) throws Exception {
		GroupData ret;

		File f = getGroupDataFile(groupName);
		// Returns null when the group has no row file.
		ret = (GroupData) IOManager.readJsonFile(f, GroupData.class);

		return ret;
	}

	public void removeGroup(String groupName) throws Exception {
		// Only the in-memory set changes; groups.json and the row file stay as they are.
		groups.removeGroup(groupName);
	}

	private File getGroupDataFile(String groupName) {
		String fileName = String.format("%s.json", groupName);
		File f = new File(DATA_DIR, fileName);
		return f;
	}

	public void deleteGroupAndData(String groupName) throws Exception {
		File f = getGroupDataFile(groupName);

		if (f.exists()) {
			f.delete();
		}

		groups.removeGroup(groupName);

		persistGroups();
	}

	public boolean hasGroup(String groupName) {
		return groups.hasGroup(groupName);
	}

	public Groups getGroups() {
		return groups;
	}

	public void clear() {
		groups.clear();
		// After this the instance cannot be used, since groups is null; GroupManagerFactory.clear
		// also drops the instance.
		groups = null;
	}
}
