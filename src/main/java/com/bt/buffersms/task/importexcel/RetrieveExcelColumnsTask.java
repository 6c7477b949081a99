/*
 * Loads the column headers from the shared reader in the background and marks every column
 * selected. It flags the first column whose sample value looks like a phone number and gives each
 * column a unique parameter name. The resolve screen then displays the columns, or a failure
 * message if loading threw.
 */
package com.bt.buffersms.task.importexcel;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.importexcel.ResolveExcelFileActivity;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.excelreader.ReaderFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class RetrieveExcelColumnsTask extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog progress;
	private ResolveExcelFileActivity activity;
	private ArrayList<Header> excelColumns;
	
	public RetrieveExcelColumnsTask(ResolveExcelFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(activity);
		progress.setCancelable(false);
		String message = activity.getResources().getString(R.string.pleaseWait);
		progress.setMessage(message);
		progress.show();
		super.onPreExecute();
	}

	@Override
	public Boolean doInBackground(String... params) {
		try {
			retrieveColumns();
			return true;
		} catch (Exception e) {
			ClientUtil.toastError(activity, e);
		}
		
		return false;
	}
	
	private void retrieveColumns() {
		excelColumns = ReaderFactory.getDataReader().getColumns();
		Set<String> parameters = new HashSet<>();
		boolean phoneSelected = false;
		
		for (Header ec : excelColumns) {
			ec.setSelected(true);
			
			// Only the first matching column becomes the phone column. Its sample has whitespace
			// and hyphens removed, so "012-345 678" becomes "012345678".
			if (!phoneSelected && ClientUtil.isPhoneNumber(ec.getSampleValue())) {
				String number = ec.getSampleValue().replaceAll("\\s+|\\-", "");
				ec.setSampleValue(number);
				ec.setPhoneNumber(true);
				phoneSelected = true;
			}

			//Set the default parameter name
			int suffix = 0;
			String parameter = ec.getName();

			// Set.add returns false for a name already taken, so suffixes are tried from 1 upward;
			// three columns called Name become Name, Name1 and Name2.
			while (!parameters.add(parameter)) {
				suffix++;
				parameter = ec.getName() + String.valueOf(suffix);
			}

			ec.setParameterName(parameter);
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Skips all dialog and display work if the screen was destroyed while the columns were
		// loading.
		if (!activity.isDestroyed()) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			
			if (result) {
				activity.displayColumns(excelColumns);
			} else {
				ClientUtil.showMessageBox(activity, ClientUtil.getStringById(activity, R.string.retrieveExcelColumnsTask_01));
			}
		}
	}

}
