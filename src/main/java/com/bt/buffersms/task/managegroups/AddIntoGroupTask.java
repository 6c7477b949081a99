/*
 * Adds the given rows to the named group through the GroupManager on a background thread while a
 * non-cancelable, indeterminate spinner is shown. Any exception from the manager is toasted and
 * turns the result into false. onPostExecute then dismisses the spinner and reports a false result
 * with a message box; success shows nothing further.
 */
package com.bt.buffersms.task.managegroups;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bt.buffersms.R;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;

import java.util.List;

public class AddIntoGroupTask extends AsyncTask<String, Integer, Boolean> {
	private ProgressDialog progress;
	private Activity activity;
	private List<DataRow> rowData;
	private String groupName;
	
	public AddIntoGroupTask(Activity activity, String groupName, List<DataRow> rowData){
		this.activity = activity;
		this.groupName = groupName;
		this.rowData = rowData;
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(activity);
		progress.setCancelable(false);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setTitle(R.string.progressTitleAddIntoGroup);
		progress.show();
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {		
			GroupManager gm = GroupManagerFactory.getGroupManager(activity);
			// The constructor's list reference is passed straight through to the manager.
			gm.addIntoGroup(groupName, rowData);						
		} catch (Exception e) {
			ClientUtil.toastError(activity, e);
			return false;
		}

		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// On a destroyed activity the method returns first, so neither the dismissal nor the error
		// box happens.
		if(activity.isDestroyed()){
			return;
		}
		if(progress!=null && progress.isShowing()){
			progress.dismiss();
		}
		if (!result) {
			ClientUtil.showMessageBox(activity, ClientUtil.getStringById(activity, R.string.importDataTask_01));
		}		
	}	
}
