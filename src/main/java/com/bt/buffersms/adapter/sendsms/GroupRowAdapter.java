/*
 * Shows each group as a radio-button row labelled with its name and member count, reading from the
 * same list of GroupRow objects that the ArrayAdapter superclass holds. Selection lives in each
 * GroupRow, not in the views: getView copies it onto the radio button, uncheckAll clears every row
 * and redraws, and getSelectedGroupRow reads the first selected row back.
 */
package com.bt.buffersms.adapter.sendsms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bt.buffersms.R;
import com.bt.buffersms.bean.GroupRow;

import java.util.ArrayList;

public class GroupRowAdapter extends ArrayAdapter<GroupRow> {

	private ArrayList<GroupRow> groupRows;

	public GroupRowAdapter(Context context, int textViewResourceId,
			ArrayList<GroupRow> groupRows) {
		super(context, textViewResourceId, groupRows);
		// Kept so the helper methods walk the same list that the superclass displays.
		this.groupRows = groupRows;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Inflated only when no recycled view is offered; attachToRoot is false because the
			// list view adds the row to itself.
			view = vi.inflate(R.layout.group_row, parent, false);
		}

		TextView txtGroupName = (TextView) view.findViewById(R.id.txtGroupName);
		RadioButton rdSelected = (RadioButton) view
				.findViewById(R.id.rdGroupSelected);

		GroupRow groupRow = groupRows.get(position);

		// For a group named Friends with 3 members the label reads "Friends (3)".
		String groupName = groupRow.getGroup().getName() + " ("
				+ groupRow.getGroup().size() + ")";
		txtGroupName.setText(groupName);
		// Set on every call, since a recycled view still shows the previous row's state; the tag
		// lets a click handler reach the GroupRow behind the button.
		rdSelected.setChecked(groupRow.isSelected());
		rdSelected.setTag(groupRow);

		return view;
	}

	public void uncheckAll() {
		for (GroupRow item : groupRows) {
			item.setSelected(false);
		}
		notifyDataSetChanged();
	}

	public GroupRow getSelectedGroupRow() {
		for (GroupRow currentItem : groupRows) {
			if (currentItem.isSelected()) {
				return currentItem;
			}
		}
		// Null when the list is empty or no row is selected.
		return null;
	}

}
