/*
 * Loads the device's phone entries into a three-column list of name, surname and number on a
 * background thread, then hands that list to the activity. onPreExecute shows a horizontal
 * progress dialog. doInBackground sizes the dialog from the count of phone rows, registers the
 * columns with the activity and builds the rows. onPostExecute then displays the rows or shows an
 * error box. A phone number is kept only the first time it appears.
 */
package com.bt.buffersms.task.importfrommycontacts;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.AppListView;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class ImportContactsTask extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog progress;
	private AppListView activity;
	private ArrayList<Header> columns;
	private ArrayList<DataRow> contacts;

	/**
	 * Extracted numbers already added; a later entry with the same number is dropped.
	 */
	private Set<String> numbers;
	
	public ImportContactsTask(AppListView aActivity){
		activity = aActivity;
		contacts = new ArrayList<DataRow>();
		numbers = new HashSet<String>();
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(activity);
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setTitle(R.string.progressTitleImporting);
		progress.show();
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// The maximum counts every phone row, but the bar advances only for rows whose number
			// passes the length check, so it can stop short of full.
			progress.setMax(getContactCount());
			initColumns();			
			fillList();
		} catch (Exception e) {
			ClientUtil.toastError(activity, e);
			return false;
		}

		return true;
	}
	
	/**
	 * Column indices 0, 1 and 2 follow the order of the add calls, and fillList reads the keys
	 * back through columns.get(0..2), so the two must stay in step.
	 */
	private void initColumns(){
		Cursor columnCursor = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,null,null,null, null);
		
		columns = new ArrayList<Header>();

		/* NAME */
		Header nameColumn = new Header();
		nameColumn.setColumn(0);
		nameColumn.setName("NAME");
		nameColumn.setParameterName(nameColumn.getName());
			
		/* SURNAME */
		Header surnameColumn = new Header();
		surnameColumn.setColumn(1);
		surnameColumn.setName("SURNAME");
		surnameColumn.setParameterName(surnameColumn.getName());
		
		/* NUMBER */
		Header numberColumn = new Header();
		numberColumn.setColumn(2);
		numberColumn.setName("NUMBER");
		numberColumn.setParameterName(numberColumn.getName());
		numberColumn.setPhoneNumber(true);
			
		columns.add(nameColumn);
		columns.add(surnameColumn);
		columns.add(numberColumn);

		activity.setColumns(columns);
		columnCursor.close();
	}
		
	private int getContactCount() {
		Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	private void fillList(){
		String displayName, displaySurname, phone;
		
		// Sorting by display name ascending decides which entry keeps a number shared by several
		// contacts: the first in that order.
		Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" ASC");
		try {
			if (cursor.moveToFirst()) {
				DataRow row;
				LinkedHashMap<String, String> rowData;
			
				do {
					row = new DataRow();
					rowData = new LinkedHashMap<String, String>();
					displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					displayName = (displayName == null) ? "" : displayName.trim();
					// The last space splits the name: "Anna Maria Rossi" gives name "Anna Maria"
					// and surname "Rossi"; "Cher" has no space, so pos becomes 4, the surname is
					// "" and the name stays "Cher".
					int pos = displayName.lastIndexOf(' ');
					if(pos == -1){
						pos = displayName.length();
					}
					displaySurname = displayName.substring(pos).trim();
					if(displaySurname == null){
						displaySurname = "";
					}
					displayName = displayName.substring(0,pos);
					if(displayName == null){
						displayName = "";
					}
					phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					phone = ClientUtil.extractPhoneNumber(phone);
				
					// Numbers shorter than eight characters after extraction are skipped and don't
					// move the bar.
					if(phone.length()>=8){
						rowData.put(columns.get(0).getName(), displayName);
						rowData.put(columns.get(1).getName(), displaySurname);
						rowData.put(columns.get(2).getName(), phone);
						row.setRowData(rowData);	
						// Set.add returns false for a duplicate, so that row is discarded, yet the
						// progress bar still advances for it.
						if(numbers.add(phone)) contacts.add(row);
						progress.incrementProgressBy(1);
					}						
				} while (cursor.moveToNext());
			}
		} finally {
			// Closed also when a row fails to read.
			cursor.close();
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Returns before touching the dialog or the view once the activity is gone.
		if(activity.isDestroyed()){
			return;
		}
		if(progress!=null && progress.isShowing()){
			progress.dismiss();
		}
		if (result) {
			activity.displayList(contacts);
		} else {
			ClientUtil.showMessageBox(activity, ClientUtil.getStringById(activity, R.string.importContactsTask_01));
		}		
	}	
}
