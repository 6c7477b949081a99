// Stand-in for the phone's contacts store, which Robolectric does not have: a ContentProvider for
// ContactsContract that keeps the inserted phone rows (display name and number) and answers queries
// on Data and Phone.CONTENT_URI with them, in the requested sort order (a missing name first, as in SQL).
package com.bt.buffersms.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

	private static final String[] COLUMNS = { Phone.DISPLAY_NAME, Phone.NUMBER };

	private final List<String[]> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new String[] { values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER) });
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String[]> result = new ArrayList<>(rows);
		if (sortOrder != null) {
			String[] order = sortOrder.trim().split("\\s+");
			int column = order[0].equals(Phone.NUMBER) ? 1 : 0;
			Comparator<String[]> comparator = Comparator.comparing(row -> row[column], Comparator.nullsFirst(Comparator.<String>naturalOrder()));
			if (order.length > 1 && order[1].equalsIgnoreCase("DESC")) {
				comparator = comparator.reversed();
			}
			Collections.sort(result, comparator);
		}
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (String[] row : result) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
