/*
 * Shows contact groups as "name (size)" rows, each with a checkbox bound to its GroupRow's
 * selected flag, and reports which and how many groups are ticked. The listener given to
 * setListener is attached to each checkbox as the row is bound. Rows bound before setListener is
 * called have no listener until they are bound again.
 */
package com.bt.buffersms.adapter.managegroups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bt.buffersms.R;
import com.bt.buffersms.bean.GroupRow;
import com.bt.buffersms.listener.managegroups.ManageGroupActivityListener;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupsRowAdapter extends ArrayAdapter<GroupRow> {

    private ArrayList<GroupRow> groupRows;
    private ManageGroupActivityListener listener;

    public ManageGroupsRowAdapter(Context context, int textViewResourceId, ArrayList<GroupRow> groupRows) {
        super(context, textViewResourceId, groupRows);
        this.groupRows = groupRows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.manage_groups_row, parent, false);
        }

        TextView txtGroupName = (TextView) v.findViewById(R.id.txtGroupName);
        CheckBox chkGroupSelected = (CheckBox) v.findViewById(R.id.chkGroupSelected);
        // The listener is attached before the tag and checked state are set. When setChecked
        // changes a recycled checkbox's state, the listener fires and sees this row's GroupRow as
        // the tag.
        chkGroupSelected.setOnCheckedChangeListener(listener);

        GroupRow groupRow = groupRows.get(position);

        // A group named Friends of size 3 gives "Friends (3)".
        String text = groupRow.getGroup().getName() + " (" + groupRow.getGroup().size() + ")";
        txtGroupName.setText(text);
        chkGroupSelected.setTag(groupRow);
        chkGroupSelected.setChecked(groupRow.isSelected());

        return v;
    }

    public void uncheckAll() {

        for (GroupRow groupRow : groupRows) {
            groupRow.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public List<GroupRow> getSelectedGroupRows() {

        List<GroupRow> selectedRows = new ArrayList<GroupRow>();
        for (GroupRow groupRow : groupRows) {
            if (groupRow.isSelected()) selectedRows.add(groupRow);
        }
        return selectedRows;
    }

    /**
     * Counts the selected rows directly: 2 ticked out of 5 gives 2, and an empty list gives 0.
     */
    public int getCheckedItemCount() {

        int checkedItemCount = 0;
        for (GroupRow groupRow : groupRows) {
            if (groupRow.isSelected()) checkedItemCount++;
        }

        return checkedItemCount;
    }

    public void setListener(ManageGroupActivityListener listener) {
        this.listener = listener;
    }
}
