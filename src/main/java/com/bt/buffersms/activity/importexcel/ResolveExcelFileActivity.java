/*
 * Opens a spreadsheet so its columns can be chosen. onCreate takes the display name and path from
 * the intent extras and uses the name as the title. init then creates the reader through
 * ReaderFactory before filling the sheet spinner from it, so those two calls must stay in that
 * order. One ResolveExcelFileActivityListener receives the retrieve and import button clicks and
 * the column item clicks, and displayColumns replaces the column list with a new adapter.
 */
package com.bt.buffersms.activity.importexcel;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.NavActivity;
import com.bt.buffersms.adapter.importexcel.ExcelColumnAdapter;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.excelreader.DataReader;
import com.bt.buffersms.excelreader.ReaderFactory;
import com.bt.buffersms.listener.importexcel.ResolveExcelFileActivityListener;

import java.util.ArrayList;
import java.util.List;

public class ResolveExcelFileActivity extends NavActivity {

    private ExcelColumnAdapter adapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resolve_excel_file);
        final Bundle bundle = getIntent().getExtras();
        final String name = bundle.getString("name");
        final String path = bundle.getString("path");
        setTitle(name);
        init(path);
    }

    private void init(final String path) {
        // Must run before fillSheetNames, which gets the reader back through
        // ReaderFactory.getDataReader().
        ReaderFactory.createNewInstance(this, path);
        fillSheetNames();
        initListeners();

    }

    private void initListeners() {
        final Button btnRetrieveColumns = (Button) findViewById(R.id.btnRetrieveColumns);
        final ListView lvExcelColumns = (ListView) findViewById(R.id.lvExcelColumns);
        final Button btnImportData = (Button) findViewById(R.id.btnImportList);

        final ResolveExcelFileActivityListener listener = new ResolveExcelFileActivityListener(this);
        btnRetrieveColumns.setOnClickListener(listener);
        lvExcelColumns.setOnItemClickListener(listener);
        btnImportData.setOnClickListener(listener);
    }

    private void fillSheetNames() {
        final DataReader dreader = ReaderFactory.getDataReader();
        // A null reader means the file's format is not supported; the user is told, and the sheet
        // spinner gets no adapter, though the listeners are still attached afterwards.
        if (dreader == null) {
            ClientUtil.showMessageBox(this, R.string.fileFormatNotSupported);
        } else {
            final List<String> sheetNames = dreader.getSheetNames();
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sheetNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            final Spinner cmbSheetName = (Spinner) findViewById(R.id.cmbSheetName);

            cmbSheetName.setAdapter(adapter);
        }
    }


    public void displayColumns(final ArrayList<Header> columns) {
        // The adapter is kept in a field and replaced on every call, so it always refers to the
        // columns currently shown.
        adapter = new ExcelColumnAdapter(this, R.layout.excel_file_row, columns);
        final ListView lvExcelColumns = (ListView) findViewById(R.id.lvExcelColumns);
        lvExcelColumns.setAdapter(adapter);
    }

}
