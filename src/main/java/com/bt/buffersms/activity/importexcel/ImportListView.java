/*
 * Shows spreadsheet rows being imported: onCreate reads the chosen columns and the start row from
 * the launching intent, connects the listeners, then starts ImportDataTask for this view and that
 * row.
 */
package com.bt.buffersms.activity.importexcel;

import android.os.Bundle;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.AppListView;
import com.bt.buffersms.task.importexcel.ImportDataTask;

import java.util.ArrayList;

public class ImportListView extends AppListView {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_list);
        columns = (ArrayList) getIntent().getSerializableExtra("selectedColumns");
        // Bundle.getInt gives 0 when the extra is missing.
        final int startRow = getIntent().getExtras().getInt("startRow");
        initListeners();
        final ImportDataTask importer = new ImportDataTask(this, startRow);
        importer.execute();
    }

}
