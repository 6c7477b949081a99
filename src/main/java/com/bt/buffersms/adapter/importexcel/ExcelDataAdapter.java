/*
 * Shows each imported spreadsheet row as a checkbox above a stack of key/value lines, one line for
 * each entry in the row's map. getView builds every row from scratch. The other methods only read
 * or write the selected flag on the DataRow list the adapter was created with.
 */
package com.bt.buffersms.adapter.importexcel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bt.buffersms.R;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.core.ClientUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ExcelDataAdapter extends ArrayAdapter<DataRow> {

    private ArrayList<DataRow> rowData;
    private LayoutInflater inflater;

    public ExcelDataAdapter(Context context, int textViewResourceId, ArrayList<DataRow> rowData) {
        super(context, textViewResourceId, rowData);
        this.rowData = rowData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        // convertView is ignored and a fresh container is inflated on every call, because the loop
        // below appends child views. A recycled row would still hold the previous row's lines.
        RelativeLayout rowContainerLayout = (RelativeLayout)inflater.inflate(R.layout.excel_data_row_container, parent, false);
        CheckBox chkRowSelected = (CheckBox)rowContainerLayout.findViewById(R.id.chkRowSelected);

        try {

            LinearLayout innerViewContainer = (LinearLayout) rowContainerLayout.findViewById(R.id.innerViewContainer);

            DataRow dataRow = rowData.get(position);
            LinkedHashMap<String, String> map = dataRow.getRowData();

            chkRowSelected.setChecked(dataRow.isSelected());
            chkRowSelected.setTag(dataRow);

            // LinkedHashMap iterates in insertion order, so the lines appear in the order the
            // row's columns were put into the map.
            for (String key : map.keySet()) {

                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.excel_data_row, null);
                TextView txtKey = (TextView) layout.findViewById(R.id.txtKey);
                TextView txtValue = (TextView) layout.findViewById(R.id.txtValue);
                String value = map.get(key);

                txtKey.setText(key);
                txtValue.setText(value);

                innerViewContainer.addView(layout);
            }

        } catch (Exception e) {
            // Any failure while filling the row is shown as a toast. The container is still
            // returned, possibly with only some of its lines added.
            ClientUtil.toastError(getContext(), e);
        }

        return rowContainerLayout;
    }

    /**
     * Only the flags change, and no notifyDataSetChanged is made here, so the visible checkboxes
     * update only when the list next redraws.
     */
    public void checkAll(boolean check) {
        for (DataRow row : rowData) row.setSelected(check);
    }

    public boolean areAllItemsChecked() {
        boolean allItemsChecked = true;
        // &= visits every row, and an empty list yields true.
        for (DataRow row : rowData) allItemsChecked &= row.isSelected();
        return allItemsChecked;
    }

    public List<DataRow> getSelectedRowData() {
        List<DataRow> selectedRowData = new ArrayList<DataRow>();
        for (DataRow dataRow : rowData)
            if (dataRow.isSelected()) selectedRowData.add(dataRow);
        return selectedRowData;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect what the
     * adapter shows.
     */
    public ArrayList<DataRow> getRowData() {
        return rowData;
    }
}
