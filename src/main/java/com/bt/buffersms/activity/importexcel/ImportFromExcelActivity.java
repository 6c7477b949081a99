/*
 * Lets the user pick a spreadsheet location and lists the candidate files. onCreate inflates the
 * layout and calls init, which seeds the path field with IOManager's storage root and connects one
 * ImportFromExcelActivityListener to the choose, scan and OK buttons and to the file list. A
 * successful result with request code 0 carries the chosen path: a file becomes a one-entry
 * preselected list and OK is clicked automatically, while anything else re-enables scanning and
 * empties the list.
 */
package com.bt.buffersms.activity.importexcel;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.NavActivity;
import com.bt.buffersms.adapter.importexcel.ExcelFileAdapter;
import com.bt.buffersms.bean.ExcelFile;
import com.bt.buffersms.core.IOManager;
import com.bt.buffersms.listener.importexcel.ImportFromExcelActivityListener;

import java.io.File;
import java.util.ArrayList;

public class ImportFromExcelActivity extends NavActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_from_excel);
        setTitle(R.string.title_activity_import_from_excel);
        init();
    }



    public void init() {
        // Seeds the path so a scan has a starting directory before anything is chosen.
        final EditText txtPath = (EditText) findViewById(R.id.txtPath);
        txtPath.setText(IOManager.getStorageRootDir(this).getPath());
        initListeners();
    }

    private void initListeners() {
        final Button btnChoose = (Button) findViewById(R.id.btnChoose);
        final Button btnScan = (Button) findViewById(R.id.btnScan);
        final Button btnOK = (Button) findViewById(R.id.btnOK);
        final ListView lvExcelFiles = (ListView) findViewById(R.id.lvExelFiles);

        // A single listener instance handles clicks from all three buttons and item clicks from
        // the list.
        final ImportFromExcelActivityListener listener = new ImportFromExcelActivityListener(this);
        btnChoose.setOnClickListener(listener);
        btnScan.setOnClickListener(listener);
        btnOK.setOnClickListener(listener);
        lvExcelFiles.setOnItemClickListener(listener);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Only a successful result for request code 0 is handled; any other result leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK && requestCode == 0) {
            final Button btnOK = (Button) findViewById(R.id.btnOK);
            final EditText txtPath = (EditText) findViewById(R.id.txtPath);
            final String path = intent.getStringExtra("RESULT_PATH");
            txtPath.setText(path);

            final File file = new File(path);
            // Example: a returned path ending in list.xls that names an existing file gives one
            // entry named list.xls with that full path, already selected, and the scan button is
            // disabled.
            if (file.isFile()) {
                setEnableScanButton(false);
                final ArrayList<ExcelFile> list = new ArrayList<ExcelFile>();
                ExcelFile excelFile = new ExcelFile();
                excelFile.setName(file.getName());
                excelFile.setPath(path);
                excelFile.setSelected(true);
                list.add(excelFile);
                displayList(list);
                // Runs the OK button's click handling at once, so the chosen file goes ahead
                // without another tap.
                btnOK.performClick();
            } else {
                // A directory, or a path that is not an existing file, re-enables scanning and
                // drops any earlier list.
                setEnableScanButton(true);
                clearList();
            }
        }
    }

    private void setEnableScanButton(final boolean flag) {
        final Button btnScan = (Button) findViewById(R.id.btnScan);
        btnScan.setEnabled(flag);
    }


    public void displayList(final ArrayList<ExcelFile> list) {
        // Each call builds a new adapter and replaces the list's contents rather than adding to
        // them.
        final ExcelFileAdapter adapter = new ExcelFileAdapter(this, R.layout.excel_file_row, list);
        final ListView lvExcelFiles = (ListView) findViewById(R.id.lvExelFiles);
        lvExcelFiles.setAdapter(adapter);
    }

    private void clearList() {
        displayList(new ArrayList<ExcelFile>());
    }
}
