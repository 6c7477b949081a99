/*
 * Lists every saved Group in a list view, wrapping each one in a GroupRow for GroupRowAdapter, and
 * sends item clicks to SelectGroupActivityListener. When there are no groups, it shows a message
 * and opens the sliding menu. The back button prompts to exit the app instead of leaving this
 * screen. A usage counter is incremented on each onCreate.
 */
package com.bt.buffersms.activity.sendsms;

import android.os.Bundle;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.NavActivity;
import com.bt.buffersms.adapter.sendsms.GroupRowAdapter;
import com.bt.buffersms.bean.GroupRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.listener.sendsms.SelectGroupActivityListener;
import com.bt.buffersms.usage.UsageManager;

import java.util.ArrayList;

/**
 * Shows the page containing all saved Groups in a list view.
 * 
 */
public class SelectGroupActivity extends NavActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_group);
		setTitle(R.string.title_activity_select_group);
		init();
		
		// This runs on every onCreate, including each time Android recreates the activity, but not
		// on resume.
		UsageManager.incrementUsage(this);
	}

	/**
	 * Initialization code for this activity.
	 */
	public void init() {
		fillGroups();
		initListeners();	
	}

	/**
	 * Initialize the listeners for this form.
	 */
	private void initListeners() {
		
		ListView lvGroup = (ListView) findViewById(R.id.lvGroup);
		SelectGroupActivityListener listener = new SelectGroupActivityListener(this);
		lvGroup.setOnItemClickListener(listener);

	}	

	/**
	 * Retrieves the Groups from the database and display them on the list view.
	 */
	private void fillGroups() {

		GroupManager gm = GroupManagerFactory.getGroupManager(this);
		ArrayList<GroupRow> groupRows = new ArrayList<GroupRow>();

		// Groups appear in the order getGroupList returns them.
		for (Group group : gm.getGroups().getGroupList()) {
			GroupRow groupRow = new GroupRow();
			groupRow.setGroup(group);
			groupRows.add(groupRow);
		}

		GroupRowAdapter adapter = new GroupRowAdapter(this, R.layout.group_row, groupRows);
		ListView lvGroup = (ListView) findViewById(R.id.lvGroup);
		lvGroup.setAdapter(adapter);

		// When there are no groups, the message is shown and openSlidingMenu is also called on the
		// NavActivity.
		if (groupRows.isEmpty()) {
			ClientUtil.showMessageBox(this, getResources().getString(R.string.noSavedGroups));
			openSlidingMenu();
		}

	}

	/**
	 * Back presses go through ClientUtil.promptExitApp instead of the default behaviour, which
	 * would finish this activity.
	 */
	@Override
	public void onBackPressed() {
		ClientUtil.promptExitApp(this);
		return;
	}
	

}
