/*
 * Handles taps on the group list. Each tap makes the tapped row the selected one and straight away
 * opens the composition screen for it. Selection state is kept on the GroupRow objects stored as
 * the radio buttons' tags, and the next screen reads it back through the adapter's
 * getSelectedGroupRow().
 */
package com.bt.buffersms.listener.sendsms;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.NavActivity;
import com.bt.buffersms.activity.sendsms.PrepareSMSView;
import com.bt.buffersms.adapter.sendsms.GroupRowAdapter;
import com.bt.buffersms.bean.GroupRow;
import com.bt.buffersms.core.ClientUtil;

public class SelectGroupActivityListener implements AdapterView.OnItemClickListener{

	private NavActivity owner;
	
	  
	public SelectGroupActivityListener(NavActivity owner) {
		this.owner=owner;		
	}

	@Override
	public void onItemClick(AdapterView<?> lvGroup, View groupRowView, int position, long id) {
		  RadioButton  rdGroupSelect= (RadioButton)groupRowView.findViewById(R.id.rdGroupSelected);
		  GroupRow  groupRow     = (GroupRow)rdGroupSelect.getTag();
		  GroupRowAdapter adapter=(GroupRowAdapter)lvGroup.getAdapter();
		  // Clears the adapter's selection before toggling the tapped row, which gives
		  // radio-button behaviour across the list; the radio button then mirrors the row's flag.
		  adapter.uncheckAll();
		  groupRow.toggleSelection();
		  rdGroupSelect.setChecked(groupRow.isSelected());
		  openSendBufferSMSActivity();
	}
	
	/**
	 * Passes the selected row's getGroup() value as the "group" extra. If the adapter reports no
	 * selected row, nothing happens; the message box appears only when the list has no adapter.
	 */
	private void openSendBufferSMSActivity() {		
		ListView  lvGroupList  = (ListView)this.owner.findViewById(R.id.lvGroup);

		if (lvGroupList.getAdapter() != null) {
			GroupRowAdapter adapter=(GroupRowAdapter)lvGroupList.getAdapter();
			GroupRow selectedGroupRow = adapter.getSelectedGroupRow();
			if(selectedGroupRow != null){
			  Intent intent         = new Intent(this.owner,PrepareSMSView.class);
			  intent.putExtra("group",selectedGroupRow.getGroup());
			  owner.startActivity(intent);
			}
		} else 
		  ClientUtil.showMessageBox(owner,ClientUtil.getStringById(owner,R.string.selectGroupActivityListener_01));	
	}

}
