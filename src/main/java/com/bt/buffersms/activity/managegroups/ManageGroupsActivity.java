/*
 * Lists the saved groups and sends list item clicks and the merge and delete buttons to one
 * ManageGroupActivityListener. The listener is created in onCreate, and fillGroups runs on every
 * onResume, rebuilding the rows from GroupManager so that the list reflects changes made
 * elsewhere. The same listener is passed to each new row adapter.
 */
package com.bt.buffersms.activity.managegroups;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.NavActivity;
import com.bt.buffersms.adapter.managegroups.ManageGroupsRowAdapter;
import com.bt.buffersms.bean.GroupRow;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.listener.managegroups.ManageGroupActivityListener;

import java.util.ArrayList;

public class ManageGroupsActivity extends NavActivity {
    private ManageGroupActivityListener listener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_groups);
        setTitle(R.string.title_activity_manage_groups);
        init();
    }

    @Override
    protected void onResume() {
        // Refreshing here keeps the list current when the user returns from another screen;
        // Android calls onCreate first, so listener is already set when the rows are built.
        fillGroups();
        super.onResume();
    }

    private void init() {
        initListeners();
    }

    private void initListeners() {

        final ListView lvGroup = (ListView) findViewById(R.id.lvGroup);
        final Button btnMerge = (Button) findViewById(R.id.btnMerge);
        final Button btnDelete = (Button) findViewById(R.id.btnDelete);
        listener = new ManageGroupActivityListener(this);
        lvGroup.setOnItemClickListener(listener);
        btnMerge.setOnClickListener(listener);
        btnDelete.setOnClickListener(listener);
    }


    public void fillGroups() {
        final GroupManager gm = GroupManagerFactory.getGroupManager(this);
        final ArrayList<GroupRow> groupRows = new ArrayList<GroupRow>();
        for (final Group group : gm.getGroups().getGroupList()) {
            final GroupRow groupRow = new GroupRow();
            groupRow.setGroup(group);
            groupRows.add(groupRow);
        }

        final ManageGroupsRowAdapter adapter = new ManageGroupsRowAdapter(this, R.layout.group_row, groupRows);
        adapter.setListener(listener);
        final ListView lvGroup = (ListView) findViewById(R.id.lvGroup);
        lvGroup.setAdapter(adapter);
        // An empty adapter is still installed so old rows disappear, and the no-groups message
        // then shows on every resume while no groups exist.
        if (groupRows.isEmpty()) {
            ClientUtil.showMessageBox(this, getResources().getString(R.string.noSavedGroups));
        }
    }

}
