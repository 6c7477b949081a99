/*
 * Handles the group-management screen's events. Ticking a row's checkbox marks its GroupRow
 * selected and recomputes the Merge and Delete buttons, and tapping a row opens EditGroupView with
 * that row's Group. The two buttons start a merge or a delete. A merge needs exactly two selected
 * groups whose parameters each contain the other's; it then asks for a new name and stores a
 * combined group with the data rows of both. After a merge or delete, GroupManagerFactory.clear()
 * is called, the activity refills its list and the buttons are recomputed.
 */
package com.bt.buffersms.listener.managegroups;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.managegroups.EditGroupView;
import com.bt.buffersms.activity.managegroups.ManageGroupsActivity;
import com.bt.buffersms.adapter.managegroups.ManageGroupsRowAdapter;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.GroupRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupData;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupActivityListener implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ManageGroupsActivity activity;

	public ManageGroupActivityListener(ManageGroupsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		CheckBox chkGroupSelected = (CheckBox) buttonView;
		// The tag must be the row's GroupRow; any other tag type throws ClassCastException here.
		GroupRow groupRow = (GroupRow)chkGroupSelected.getTag();
		groupRow.setSelected(isChecked);
		
		setButtonStates();
		
	}

	@Override
	public void onItemClick(AdapterView<?> lvGroup, View groupRowView, int position, long id) {
		
		// The row object is read from the checkbox tag, so every row layout must contain
		// chkGroupSelected with its GroupRow set as tag.
		CheckBox chkGroupSelected = (CheckBox) groupRowView.findViewById(R.id.chkGroupSelected);
		GroupRow groupRow = (GroupRow)chkGroupSelected.getTag();
		
		Intent intent = new Intent(this.activity, EditGroupView.class);
		// putExtra only accepts the Group under the key "group" if Group is Serializable or
		// Parcelable.
		intent.putExtra("group", groupRow.getGroup());
		this.activity.startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		
		// Clicks from any view other than these two buttons do nothing.
		switch(v.getId()) {
		
		case R.id.btnMerge : {
			controlAndMergeGroups();
			break;
		}
		
		case R.id.btnDelete : {
			promptDeleteGroups();
			break;
		}
		
		}
		
	}

	/**
	 * Merges only when exactly two rows are selected and each group's parameters contain the
	 * other's. With one, three or more selected it returns without any message. On a parameter
	 * mismatch it shows the differing parameters instead of prompting for a name.
	 */
	private void controlAndMergeGroups() {
		
		boolean control = true;
		ManageGroupsRowAdapter adapter = getAdapter();
		
		if(adapter!=null) {
			
			List<GroupRow> rows = adapter.getSelectedGroupRows();
			// control starts true, so after this it simply records whether exactly two rows are
			// selected.
			control &= (rows.size()==2);

			if(control) {

				Group group1 = rows.get(0).getGroup(); 
				Group group2 = rows.get(1).getGroup();

				boolean control12 = group1.containsParameters(group2);
				boolean control21 = group2.containsParameters(group1);
				
				// Both directions are required: if group1 contains group2's parameters but not the
				// reverse, control12 is true, control21 is false, and the merge is refused.
				control &= control12 && control21; 
				
				if(!control) {

					String message = null;
					
					// When both directions fail, only group1's differences against group2 are
					// reported.
					if(!control12) {

						String diffString = group1.getInconsistentParameters(group2);
						message = ClientUtil.getStringById(this.activity, R.string.manageGroupActivityListener_01, diffString);

					} else if(!control21) {

						String diffString = group2.getInconsistentParameters(group1);
						message = ClientUtil.getStringById(this.activity, R.string.manageGroupActivityListener_01, diffString);

					}
					
					ClientUtil.showMessageBox(this.activity, message);
				
				} else {
					
					promptMergeGroups(group1, group2);
					
				}
				
			}
			
		}
		
	}

	/**
	 * The positive button dismisses the dialog even when the name is rejected, so the user must
	 * press Merge again to retry.
	 */
	private void promptMergeGroups(final Group group1, final Group group2) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);  
		builder.setCancelable(false);
		builder.setTitle(ClientUtil.getStringById(this.activity, R.string.nameNewGroup));
		
		final EditText txtGroupName = new EditText(this.activity);  
		txtGroupName.setInputType(InputType.TYPE_CLASS_TEXT);  
		builder.setView(txtGroupName);  

		builder.setPositiveButton(ClientUtil.getStringById(this.activity, R.string.OK), new DialogInterface.OnClickListener() {  

			public void onClick(DialogInterface dialog, int which) {  
				
				String groupName = txtGroupName.getText().toString().trim();

				// The name is already trimmed, so an input of only spaces becomes empty and is
				// rejected.
				if(groupName.trim().length()==0) {
					
					ClientUtil.showMessageBox(ManageGroupActivityListener.this.activity,
							ClientUtil.getStringById(ManageGroupActivityListener.this.activity, R.string.manageGroupActivityListener_02));
					
				} else {
					
					mergeGroups(group1, group2, groupName);
					
					// The refresh runs even if mergeGroups failed, because mergeGroups catches its
					// own exceptions and shows them itself.
					GroupManagerFactory.clear();
					ManageGroupActivityListener.this.activity.fillGroups();
					setButtonStates();
					
				}

			}  

		});

		builder.setNegativeButton(ClientUtil.getStringById(this.activity, R.string.cancel), new DialogInterface.OnClickListener() {  

			public void onClick(DialogInterface dialog, int which) {  
				
				dialog.cancel();
				
			}  

		});  

		builder.show();
		
	}

	/**
	 * Builds a new group with target's columns and the sum of both sizes. For example, sizes 3 and
	 * 5 give 8. Its data is target's rows followed by source's. Both are registered under
	 * groupName, and the two original groups are left in place. Any exception is shown in an error
	 * box.
	 */
	private void mergeGroups(Group target, Group source, String groupName) {
		
		GroupManager gm = GroupManagerFactory.getGroupManager(this.activity);
		
		Group merged = new Group();
		merged.setColumns(target.getColumns());
		merged.setName(groupName);
		merged.setSize(source.size()+target.size());
		
		try {
			
			GroupData mergedData = new GroupData();
			mergedData.setGroupName(groupName);
			ArrayList<DataRow> mergedList = new ArrayList<DataRow>();
			mergedData.setData(mergedList);
			
			// Both data lists are read before addGroup runs, so a failure while reading them adds
			// nothing to the manager.
			mergedList.addAll(gm.getGroupData(target.getName()).getData());
			mergedList.addAll(gm.getGroupData(source.getName()).getData());
			
			gm.addGroup(merged);
			gm.addGroupdata(groupName, mergedData);
			
			ClientUtil.showMessageBox(this.activity, ClientUtil.getStringById(this.activity, R.string.mergedSuccessfullyEllipse));
			
		} catch(Exception e) {
			
			ClientUtil.errorBox(this.activity, e);
			
		}
		
	}

	/**
	 * On Yes, an exception from deleteGroups skips the refresh and the success message and shows a
	 * toast instead.
	 */
	private void promptDeleteGroups() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);  
		builder.setCancelable(false);
		builder.setTitle(ClientUtil.getStringById(this.activity, R.string.deleteSelectedGroups));
		
		builder.setPositiveButton(ClientUtil.getStringById(this.activity, R.string.yes), new DialogInterface.OnClickListener() {  

			public void onClick(DialogInterface dialog, int which) {  
				
				try {
					
					deleteGroups();
					
					GroupManagerFactory.clear();
					ManageGroupActivityListener.this.activity.fillGroups();
					setButtonStates();
					ClientUtil.showMessageBox(ManageGroupActivityListener.this.activity, 
							ClientUtil.getStringById(ManageGroupActivityListener.this.activity, R.string.deletedSuccessfullyEllipse));
					
				} catch(Exception e) {
					
					ClientUtil.toastError(ManageGroupActivityListener.this.activity, e);
					
				}

			}  

		});
		
		builder.setNegativeButton(ClientUtil.getStringById(this.activity, R.string.no), new DialogInterface.OnClickListener() {  

			public void onClick(DialogInterface dialog, int which) {  
				
				dialog.cancel();
				
			}  

		});  

		builder.show();
		
	}

	/**
	 * Deletes each selected group and its data by name. An exception stops the loop, and groups
	 * already deleted stay deleted. Without an adapter nothing happens.
	 */
	private void deleteGroups() throws Exception {
		
		ManageGroupsRowAdapter adapter = getAdapter();
		
		if(adapter!=null) {
			
			GroupManager gm = GroupManagerFactory.getGroupManager(this.activity);
			List<GroupRow> rows = adapter.getSelectedGroupRows();
			
			for(GroupRow row : rows) {
				gm.deleteGroupAndData(row.getGroup().getName());
			}
			
		}
		
	}
	
	private ManageGroupsRowAdapter getAdapter() {
		
		ListView lvGroup = (ListView) this.activity.findViewById(R.id.lvGroup);
		
		// The cast assumes the list's adapter is always a ManageGroupsRowAdapter.
		return (lvGroup.getAdapter()!=null)?(ManageGroupsRowAdapter)lvGroup.getAdapter() : null;
	}

	/**
	 * The selected count decides the buttons: 0 disables both, 1 enables Delete only, 2 enables
	 * both, and 3 or more enables Delete only. Merge is only enabled for exactly two, matching
	 * controlAndMergeGroups. Without an adapter the buttons are left as they are.
	 */
	private void setButtonStates() {
		
		ListView lvGroup = (ListView) this.activity.findViewById(R.id.lvGroup);

		if(lvGroup.getAdapter()!=null) {
			
			Button btnMerge = (Button)this.activity.findViewById(R.id.btnMerge);
			Button btnDelete = (Button)this.activity.findViewById(R.id.btnDelete);

			ManageGroupsRowAdapter adapter = (ManageGroupsRowAdapter)lvGroup.getAdapter();

			if(adapter.getCheckedItemCount()==0) {

				btnMerge.setEnabled(false);
				btnDelete.setEnabled(false);

			} else if(adapter.getCheckedItemCount()==1) {

				btnMerge.setEnabled(false);
				btnDelete.setEnabled(true);

			} else if(adapter.getCheckedItemCount()==2) {

				btnMerge.setEnabled(true);
				btnDelete.setEnabled(true);

			}  else {

				btnMerge.setEnabled(false);
				btnDelete.setEnabled(true);

			}
			
		}
		
	}

}
