/*
 * Lists spreadsheet files by name with a radio button each, and tracks the chosen file through the
 * ExcelFile objects' own flags. uncheckAll clears every flag and redraws. getSelectedExcelFile
 * then finds the first file still flagged.
 */
package com.bt.buffersms.adapter.importexcel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bt.buffersms.R;
import com.bt.buffersms.bean.ExcelFile;

import java.util.ArrayList;

public class ExcelFileAdapter extends ArrayAdapter<ExcelFile> {

    /**
     * A private copy of the list structure that holds the same ExcelFile objects. getView and the
     * helpers read this copy, so items added to or removed from the adapter later are not seen by
     * them.
     */
    private ArrayList<ExcelFile> excelFileList = new ArrayList<ExcelFile>();

    public ExcelFileAdapter(Context context, int textViewResourceId, ArrayList<ExcelFile> excelFileList) {
        super(context, textViewResourceId, excelFileList);
        this.excelFileList.addAll(excelFileList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.excel_file_row, parent, false);
        }

        TextView txtName = (TextView) v.findViewById(R.id.txtName);
        RadioButton rdSelected = (RadioButton) v.findViewById(R.id.rdSelected);

        ExcelFile excelFile = excelFileList.get(position);

        txtName.setText(excelFile.getName());
        rdSelected.setChecked(excelFile.isSelected());
        rdSelected.setTag(excelFile);

        return v;
    }

    public void uncheckAll() {

        for (ExcelFile excelFile : excelFileList) {
            excelFile.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public ExcelFile getSelectedExcelFile() {

        for (ExcelFile excelFile : excelFileList) {
            // Returns the first selected file, or null when none is selected or the list is empty.
            if (excelFile.isSelected()) return excelFile;
        }
        return null;
    }
}
