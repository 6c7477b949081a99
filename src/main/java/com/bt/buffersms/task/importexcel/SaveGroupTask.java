/*
 * Saves the rows ticked in the import list as a named group on a background thread, showing a
 * saving dialog meanwhile, then asks whether to import another group. The group name comes in as
 * the first argument to execute. The rows come from the ExcelDataAdapter behind the lvData list,
 * and the columns come from the activity. Answering yes clears the name field and stays on this
 * screen; answering no opens group selection and closes this screen.
 */
package com.bt.buffersms.task.importexcel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.AppListView;
import com.bt.buffersms.activity.sendsms.SelectGroupActivity;
import com.bt.buffersms.adapter.importexcel.ExcelDataAdapter;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupData;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;

import java.util.ArrayList;

public class SaveGroupTask extends
        AsyncTask<String, Integer, Boolean> {
    private ProgressDialog progress;
    private AppListView activity;

    public SaveGroupTask(AppListView activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // execute must be called with the group name as its first argument.
        String groupName = params[0];
        Boolean b ;
        try {
            this.saveGroup(groupName);
            b = true;
        } catch (Exception e) {
            ClientUtil.toastError(activity, e);
            b = false;
        }
        
        return b;

    }
    @SuppressWarnings("unchecked")
    private void saveGroup(String groupName) throws Exception {
        ListView lvData = (ListView) activity.findViewById(R.id.lvData);
        ExcelDataAdapter adapter = (ExcelDataAdapter) lvData.getAdapter();
       
        ArrayList<DataRow> selectedRowData = new ArrayList<>();
        // The rows are copied into a new list, so removing unselected rows below leaves the
        // adapter's own list untouched.
        selectedRowData.addAll(adapter.getRowData());
        
        // The loop walks from the last index down, so each removal leaves the indices of rows not
        // yet visited unchanged. For example, with rows 0 to 4 where rows 1 and 3 are unselected,
        // index 3 and then index 1 are removed, leaving 0, 2 and 4.
        int ubound = selectedRowData.size() - 1;
        
        //Only store the data that have been selected!
        for (int i = ubound; i >= 0; i --) {
            DataRow dataRow = selectedRowData.get(i);
            
            if (!dataRow.isSelected()) {
                selectedRowData.remove(i);
            }
        }

        Group group = new Group();
        group.setName(groupName);
        group.setColumns(activity.getColumns());
        GroupData groupData = new GroupData();
        groupData.setGroupName(groupName);
        groupData.setData(selectedRowData);
        // The group's size is the number of selected rows kept, not the number of rows imported.
        group.setSize(selectedRowData.size());
        GroupManager manager = GroupManagerFactory.getGroupManager(activity);
        // The group entry is stored before its data, both through the same shared GroupManager.
        manager.addGroup(group);
        manager.addGroupdata(group.getName(), groupData);
    }

    @Override
    protected void onPreExecute() {
        progress = new ProgressDialog(activity);
        progress.setCancelable(false);
        String message = activity.getResources().getString(R.string.saving);
        progress.setMessage(message);
        progress.show();
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!activity.isDestroyed()) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }

            // The question appears whatever result is; when saving failed, the error toast has
            // already been shown.
            showQuestionBox(ClientUtil.getStringById(activity, R.string.saveGroupTask_01));
         }
     }

	private void showQuestionBox(String question){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setCancelable(false);
		builder.setMessage(question);
		
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes keeps the user here for another import: the name field is emptied, and focus
				// moves to the activityImportList view when that view exists.
				EditText txtGroupName = (EditText)activity.findViewById(R.id.txtGroupName);
				txtGroupName.setText("");
				View view = activity.findViewById(R.id.activityImportList);
				
				if(view != null){
					view.requestFocus();
					return;
				}
			}
		});

		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, SelectGroupActivity.class);
				// CLEAR_TOP brings an existing group selection screen to the front and closes the
				// activities above it; finish also closes this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
		});

		builder.show();			
	}

}
