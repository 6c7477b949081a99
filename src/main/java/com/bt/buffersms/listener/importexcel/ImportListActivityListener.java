/*
 * Handles the screen that lists imported rows and saves them as a contact group. Row taps toggle
 * single rows, and the select-all panel toggles every row at once. The save button first runs
 * controlSave, which checks the group name, existing groups and the license group limit. Only a
 * zero result, or a "yes" on the overwrite question, starts the background save task. Both the
 * check and the save trim and upper-case the name the same way, so the name that was checked is
 * the name that is saved.
 */
package com.bt.buffersms.listener.importexcel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.AppListView;
import com.bt.buffersms.adapter.importexcel.ExcelDataAdapter;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.license.LC;
import com.bt.buffersms.task.importexcel.SaveGroupTask;

public class ImportListActivityListener implements OnClickListener, OnItemClickListener {

	private AppListView activity;
	
	public ImportListActivityListener(AppListView activity) {
		
		this.activity = activity;
	}

	/**
	 * The row bean is held in the checkbox's tag. After the toggle, updateSelectAll lets the
	 * activity bring the header checkbox in line with the rows.
	 */
	@Override
	public void onItemClick(AdapterView<?> lvData, View excelDataRowView, int position, long id) {

		CheckBox chkRowSelected = (CheckBox) excelDataRowView.findViewById(R.id.chkRowSelected);
		DataRow excelDataRow = (DataRow) chkRowSelected.getTag();

		excelDataRow.toggleSelection();
		chkRowSelected.setChecked(excelDataRow.isSelected());
		
		activity.updateSelectAll();
	}

	@Override
	public void onClick(View v) {
		
		// Any nonzero result from controlSave means a message or a question has already been
		// shown, so no save is started here.
		if(v.getId() == R.id.btnSaveGroup) {
			
			if(this.controlSave() == 0) {
				
				this.saveGroup();
			}
		}
		else if(v.getId() == R.id.panelSelectAll) {
			
			this.processSelectAll();
		}		
	}

	/**
	 * The click lands on the panel, not the checkbox, so the checkbox state is flipped by hand.
	 * The new state is then applied to all rows.
	 */
	private void processSelectAll() {
		
		CheckBox chkSelectAll = (CheckBox) activity.findViewById(R.id.chkSelectAll);		
		boolean selectAll = !chkSelectAll.isChecked();
		chkSelectAll.setChecked(selectAll);
		
		this.selectAll(selectAll);
	}

	/**
	 * Veri kaynagindaki tum rowlari secili yada secili degil hale getirir
	 */
	private void selectAll(boolean selectAll) {
		
		// Nothing happens if no data has been bound to the list yet.
		final ListView lvData = (ListView) activity.findViewById(R.id.lvData);

		if(lvData.getAdapter() != null) {
			
			final ExcelDataAdapter adapter = (ExcelDataAdapter) lvData.getAdapter();
			adapter.checkAll(selectAll);

			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					
					adapter.notifyDataSetChanged();
				}
			};
			
			// The refresh is posted to the UI thread, since the adapter's views may only be
			// redrawn there.
			activity.runOnUiThread(runnable);
		}
	}
	
	private void saveGroup() {
		
		EditText txtGroupName = (EditText) activity.findViewById(R.id.txtGroupName);
		String groupName = txtGroupName.getText().toString().trim().toUpperCase();
		
		SaveGroupTask task = new SaveGroupTask(activity);
		task.execute(groupName);		
	}
	
	/**
	 * Gruba kaydetme islemi icin kontrol saglar
	 * @return Grup zaten varsa 1, grup adi bossa veya grup limiti asildiysa 2, yoksa sifir degerini dondurur. 
	 * Eger kontrolden gecmeyen alan varsa kullaniciya kontrol hatasini gosterir
	 */
	private int controlSave() {

		// Starts at 2, the failure code for an empty name or a reached limit. It is lowered to 1
		// or 0 only on the paths below.
		int result = 2;
		boolean control = true;
		
		EditText txtGroupName = (EditText) activity.findViewById(R.id.txtGroupName);
		String groupName = txtGroupName.getText().toString().trim().toUpperCase();
		
		control &= !groupName.isEmpty();
		
		if(!control) {
			
			ClientUtil.showMessageBox(activity, ClientUtil.getStringById(activity, R.string.ImportListActivityListener_01));
		} else {
			
			GroupManager groupManager = GroupManagerFactory.getGroupManager(activity);
			// An existing name does not block the save outright: the user is asked, and result 1
			// keeps onClick from also saving.
			control = control & !groupManager.hasGroup(groupName);
			
			if(!control) {
				
				String msg = ClientUtil.getStringById(activity, R.string.ImportListActivityListener_02);
				this.showDeleteCurrentQuestion(msg);
				result = 1;
			}
			else {
				
				// Counts the group about to be added. With a limit of 5, four existing groups give
				// 5 > 5, which is false, so the save is allowed; five existing groups give 6 > 5,
				// so it is refused.
				if(groupManager.getGroups().size() + 1 > LC.getGroupCountLimit()) {
					
					String msg1 = ClientUtil.getStringById(activity, R.string.ImportListActivityListener_03);
					String msg2 = ClientUtil.getStringById(activity, R.string.ImportListActivityListener_04);
					// The message is built as the first text, then the limit number, then the
					// second text.
					String msg = msg1 + " " + LC.getGroupCountLimit() + " " + msg2;
					ClientUtil.showMessageBox(activity, msg);
				} else {
				
					result = 0;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * The dialog cannot be dismissed without an answer. "Yes" calls saveGroup directly, so the
	 * group-count check is not run on this path. "No" puts the focus back on the name field so the
	 * user can type another name.
	 */
	private void showDeleteCurrentQuestion(String question){
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    	builder.setCancelable(false);
        builder.setMessage(question);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   
	        	   saveGroup();
	           }
	       });
        
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
 	           public void onClick(DialogInterface dialog, int which) {
 	        	   
 	        	  EditText txtGroupName = (EditText) activity.findViewById(R.id.txtGroupName);
 	        	  txtGroupName.requestFocus();
 	           }
 	    });
 
        builder.show();
	}
}
