/*
 * Reads data rows from the shared reader on a background thread, starting at a given row, while a
 * horizontal progress bar counts the rows. It then hands the rows to the import list screen. The
 * reader gets this task through getRowData and calls doProgress to move the bar.
 */
package com.bt.buffersms.task.importexcel;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.importexcel.ImportListView;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.excelreader.ReaderFactory;

import java.util.ArrayList;

public class ImportDataTask extends AsyncTask<String, Integer, Boolean> {
	private ArrayList<DataRow> rowData;
	private ImportListView activity;
	private ProgressDialog progress;
	private int startRow;
	
	public ImportDataTask(ImportListView activity, int startRow) {
		this.activity = activity;
		this.startRow = startRow;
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
			int rowCount = ReaderFactory.getDataReader().getRowCount();
			// The bar's maximum is the number of rows after startRow; for example, 120 rows with
			// startRow 1 give a maximum of 119.
			rowCount = rowCount - startRow;
			progress.setMax(rowCount);
			rowData = ReaderFactory.getDataReader().getRowData(startRow, this);
			
			return true;
		} catch (Exception e) {
			// After the toast, returning false makes onPostExecute show the failure message.
			ClientUtil.toastError(activity, e);
		}
		
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Skips all dialog and list work if the screen was destroyed while reading.
		if (!activity.isDestroyed()) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}

			if (result) {
				activity.displayList(rowData);
			} else {
				ClientUtil.showMessageBox(activity, ClientUtil.getStringById(activity, R.string.importDataTask_01));
			}
		}
	}
	
	/**
	 * Adds values[0] to the bar, so callers must pass at least one value.
	 */
	public void doProgress(Integer... values) {
		progress.incrementProgressBy(values[0]);
	}

}
