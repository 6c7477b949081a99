/*
 * Binds spreadsheet column headers to rows showing the column name, an optional sample value and a
 * checkbox, and reports which columns are ticked. getView, hasPhoneNumberSelected and
 * getSelectedColumns all read the selected flags on the same Header list that was passed in.
 */
package com.bt.buffersms.adapter.importexcel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bt.buffersms.R;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;

import java.util.ArrayList;

public class ExcelColumnAdapter extends ArrayAdapter<Header> {

    private ArrayList<Header> excelColumns;

    public ExcelColumnAdapter(Context context, int textViewResourceId, ArrayList<Header> excelColumns) {
        super(context, textViewResourceId, excelColumns);
        this.excelColumns = excelColumns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.excel_column_row, parent, false);
        }

        TextView txtColumnName = (TextView) v.findViewById(R.id.txtColumnName);
        TextView txtSampleValue = (TextView) v.findViewById(R.id.txtSampleValue);
        CheckBox chkColumnSelected = (CheckBox) v.findViewById(R.id.chkColumnSelected);

        Header excelColumn = excelColumns.get(position);

        txtColumnName.setText(excelColumn.getName());
        // The sample is shown in parentheses only when it has non-blank text, and the untrimmed
        // value is displayed, so " 5 " shows as "( 5 )". It is trimmed with no null check, so
        // every Header needs a non-null sample value.
        if (excelColumn.getSampleValue().trim().length() > 0) txtSampleValue.setText("(" + excelColumn.getSampleValue() + ")");
        else txtSampleValue.setText("");
        chkColumnSelected.setChecked(excelColumn.isSelected());
        // The checkbox carries its Header as its tag, so code handling that checkbox can reach the
        // column it stands for.
        chkColumnSelected.setTag(excelColumn);

        return v;
    }

    public boolean hasPhoneNumberSelected() {

        boolean phoneNumberSelected = false;
        for (Header excelColumn : excelColumns) {

            // True only if some column is selected, is marked as a phone number and has a sample
            // that ClientUtil.isPhoneNumber accepts. The |= keeps looping over every column, and
            // an empty list gives false.
            phoneNumberSelected |= excelColumn.isSelected() && excelColumn.isPhoneNumber()
                    && ClientUtil.isPhoneNumber(excelColumn.getSampleValue());
        }
        return phoneNumberSelected;
    }

    public ArrayList<Header> getSelectedColumns() {

        ArrayList<Header> selectedColumns = new ArrayList<Header>();
        for (Header excelColumn : excelColumns) {
            if (excelColumn.isSelected()) selectedColumns.add(excelColumn);
        }
        return selectedColumns;
    }
}
