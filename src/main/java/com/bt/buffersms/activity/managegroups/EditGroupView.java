/*
 * Shows the rows of a saved group and lets the user copy selected rows into another group. The
 * group arrives serialized in the intent; its columns become the list's columns, its stored data
 * fills the list, and a spinner offers the saved groups behind a placeholder entry. Picking a
 * group first checks that both groups' parameters agree in each direction, then asks for
 * confirmation, and a positive answer starts AddIntoGroupTask with the selected rows.
 */
package com.bt.buffersms.activity.managegroups;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.AppListView;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.core.Prompter;
import com.bt.buffersms.core.PrompterListener;
import com.bt.buffersms.core.SpinnerEx;
import com.bt.buffersms.group.Group;
import com.bt.buffersms.group.GroupData;
import com.bt.buffersms.group.GroupManager;
import com.bt.buffersms.group.GroupManagerFactory;
import com.bt.buffersms.task.managegroups.AddIntoGroupTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EditGroupView extends AppListView implements AdapterView.OnItemSelectedListener, PrompterListener {

    private Group group;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);
        group = (Group) getIntent().getSerializableExtra("group");
        columns = group.getColumns();

        setTitle(group.getName());
        // Any failure while loading the data or filling the spinner is shown as a toast; the steps
        // after the failing one, listener setup included, are skipped.
        try {
            init();
        } catch (final Exception e) {
            ClientUtil.toastError(this, e);
        }
    }

    private void init() throws Exception {
        fillData();
        fillGroups();
        final EditText txtGroupName = (EditText) findViewById(R.id.txtGroupName);
        txtGroupName.setText(group.getName());
        initListeners();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        final SpinnerEx cmbGroup = (SpinnerEx) findViewById(R.id.cmbGroup);
        cmbGroup.setOnItemSelectedListener(this);
    }

    private void fillGroups() {
        final GroupManager gm = GroupManagerFactory.getGroupManager(this);
        // A HashSet has no defined iteration order, so group names appear in no particular order
        // after the placeholder.
        final HashSet<Group> groups = gm.getGroups().getGroupList();
        final List<String> groupNames = new ArrayList<String>();
        // The placeholder is added at position 0 only when groups exist, and getSelectedGroupName
        // ignores position 0. Example: groups A and B give [placeholder, A, B] or [placeholder, B,
        // A].
        if (!groups.isEmpty()) {
            groupNames.add(ClientUtil.getStringById(this, R.string.selectGroupEllipse));
            // Within this loop, the loop variable hides the field group.
            for (final Group group : groups) {
                groupNames.add(group.getName());
            }
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, groupNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final SpinnerEx cmbGroup = (SpinnerEx) findViewById(R.id.cmbGroup);
        cmbGroup.setAdapter(adapter);


    }

    private void fillData() throws Exception {
        final GroupManager gm = GroupManagerFactory.getGroupManager(this);
        final GroupData groupData = gm.getGroupData(group.getName());
        displayList(groupData.getData());

    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (parent.getId() == R.id.cmbGroup) {
            // Selecting the placeholder yields no group name, so it never prompts.
            if (controlAddIntoGroup()) {
                final String groupName = getSelectedGroupName();
                String message = "";
                final Prompter p = new Prompter(this);
                p.setListener(this);
                p.setTypeYesNo();
                message = ClientUtil.getStringById(this, R.string.addIntoGroupPrompt, groupName);
                p.setMessage(message);
                p.show();
            }
        }

    }

    @Override
    public void onNothingSelected(final AdapterView<?> arg0) {

    }


    /**
     * Returns true only when a group is selected and getInconsistentParameters reports nothing in
     * either direction; a non-blank difference is shown in a message box and blocks the add.
     */
    private boolean controlAddIntoGroup() {
        boolean control = true;
        final String groupName = getSelectedGroupName();
        String difference = "";
        String message = "";


        if (groupName != null) {
            final GroupManager gm = GroupManagerFactory.getGroupManager(this);
            final Group g1 = gm.getGroup(groupName);

            // This group is checked against the selected one first; the reverse check runs only if
            // the first passes, so at most one message box appears.
            difference = group.getInconsistentParameters(g1);
            control &= difference.trim().isEmpty();
            if (!control) {
                message = ClientUtil.getStringById(this, R.string.manageGroupActivityListener_01, difference);
                ClientUtil.showMessageBox(this, message);
            } else {
                difference = g1.getInconsistentParameters(group);
                control &= difference.trim().isEmpty();
                if (!control) {
                    message = ClientUtil.getStringById(this, R.string.manageGroupActivityListener_01, difference);
                    ClientUtil.showMessageBox(this, message);
                }
            }
        }
        // Nothing to add into while no group is selected
        return groupName != null && control;
    }

    private String getSelectedGroupName() {
        String groupName = null;
        final Spinner cmbGroup = (Spinner) findViewById(R.id.cmbGroup);
        // Position 0 is the placeholder, and an empty spinner reports a negative position, so both
        // give null.
        if (cmbGroup.getSelectedItemPosition() > 0) {
            groupName = cmbGroup.getSelectedItem().toString();
        }
        return groupName;
    }

    @Override
    public void afterPrompt(final int result) {
        // Only the positive button acts; the group name is read again from the spinner here, and
        // the rows come from the list adapter's current selection.
        if (result == DialogInterface.BUTTON_POSITIVE) {
            try {
                final String groupName = getSelectedGroupName();
                final AddIntoGroupTask task = new AddIntoGroupTask(this, groupName, adapter.getSelectedRowData());
                task.execute();
            } catch (final Exception e) {
                // Failures creating or starting the task are shown in an error box rather than a
                // toast.
                ClientUtil.errorBox(this, e);
            }
        }
    }
}
