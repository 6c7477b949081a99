/*
 * Lists SMS messages as checkbox rows whose checked state is kept in each SMSRow of the backing
 * list, which is also the superclass's data. Bulk helpers set, test, filter and reorder that list
 * in place, lookups find rows by rowId, and getRowData returns at most LC.getSmsLimit() rows. When
 * highlight is on, getView paints unselected rows red and selected ones transparent.
 */
package com.bt.buffersms.adapter.sendsms;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bt.buffersms.R;
import com.bt.buffersms.bean.SMSRow;
import com.bt.buffersms.license.LC;

import java.util.ArrayList;

public class SMSRowAdapter extends ArrayAdapter<SMSRow> {

	private ArrayList<SMSRow> rowData;
	private LayoutInflater inflater;
	private boolean highlight = false;

	public SMSRowAdapter(Context context, int textViewResourceId,
			ArrayList<SMSRow> rowData) {
		super(context, textViewResourceId, rowData);
		this.rowData = rowData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// The inflater is looked up once, on the first getView call, and reused after that.
		if (inflater == null) {
			inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		if (view == null) {
			view = inflater.inflate(R.layout.sms_row, parent, false);
		}

		SMSRow smsRow = rowData.get(position);

		// With highlight off no background is set here at all.
		if (highlight) {
			if (!smsRow.isSelected()) {
				view.setBackgroundResource(R.color.red);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		TextView txtSMSBody = (TextView) view.findViewById(R.id.txtSMSBody);
		CheckBox chkSMSSelected = (CheckBox) view
				.findViewById(R.id.chkSMSSelected);

		// A null body shows as empty, also on a recycled view that showed another message.
		if (smsRow.getSms() != null) {
			txtSMSBody.setText(smsRow.getSms());
		} else {
			txtSMSBody.setText("");
		}
		chkSMSSelected.setChecked(smsRow.isSelected());
		// The tag lets the checkbox's listener find its SMSRow.
		chkSMSSelected.setTag(smsRow);

		return view;
	}

	public void moveItem(Activity parent, int originalPosition, int newPosition) {

		// Removing first shifts later items down, so newPosition counts in the shortened list:
		// moving 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A]. A position out of range
		// throws IndexOutOfBoundsException.
		if (originalPosition != newPosition) {
			// Remove the item in old position, and insert it in new position.
			SMSRow temp = rowData.remove(originalPosition);
			rowData.add(newPosition, temp);
		}

	}

	/**
	 * Returns the first row with that rowId, or null if none; synchronized on this adapter, as
	 * getItemIndexById is.
	 */
	public synchronized SMSRow getItemById(int rowId) {
		for (SMSRow item : rowData) {
			if (item.getRowId() == rowId) {
				return item;
			}
		}
		return null;
	}

	public synchronized int getItemIndexById(int rowId) {
		for (int i = 0; i < rowData.size(); i++) {
			SMSRow item = rowData.get(i);
			if (item.getRowId() == rowId) {
				return i;
			}
		}
		// -1 means no row has that rowId.
		return -1;
	}

	public void checkAll(boolean selected) {
		for (SMSRow item : rowData) {
			item.setSelected(selected);
		}
	}

	public void removeUncheckedItems() {
		// Walking from the end keeps the indexes not yet visited valid when a row is removed.
		for (int i = rowData.size() - 1; i >= 0; i--) {
			SMSRow item = rowData.get(i);
			if (!item.isSelected()) {
				rowData.remove(i);
			}
		}
	}

	public boolean hasCheckedItem() {
		// An empty list yields false; the non-short-circuit OR still visits every row.
		boolean atLeastOneChecked = false;
		for (SMSRow item : rowData) {
			atLeastOneChecked = atLeastOneChecked | item.isSelected();
		}
		return atLeastOneChecked;
	}

	public boolean areAllItemsChecked() {
		// An empty list counts as all checked.
		boolean allCheck = true;
		for (SMSRow item : rowData) {
			allCheck = allCheck & item.isSelected();
		}
		return allCheck;
	}

	public ArrayList<SMSRow> getSelectedRowData() {
		// A new list holding the same SMSRow objects, in list order.
		ArrayList<SMSRow> selectedRows = new ArrayList<SMSRow>();
		for (SMSRow item : rowData) {
			if (item.isSelected()) {
				selectedRows.add(item);
			}
		}
		return selectedRows;
	}

	public ArrayList<SMSRow> getRowData() {
		// Up to the limit the backing list itself is returned; past it a copy of the first rows,
		// so 15 rows with a limit of 10 return a new list of the first 10.
		if (rowData.size() <= LC.getSmsLimit())
			return rowData;
		else
			return new ArrayList<SMSRow>(rowData.subList(0, LC.getSmsLimit()));
	}

	public void setHighlight(boolean highlight) {
		this.highlight = highlight;
	}

}
