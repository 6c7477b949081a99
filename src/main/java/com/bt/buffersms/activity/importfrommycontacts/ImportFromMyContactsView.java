/*
 * Imports the device contacts into a list: onCreate sets the layout and title, init prefills the
 * group name field with the contacts string and attaches the listeners, then ImportContactsTask is
 * started for this view.
 */
package com.bt.buffersms.activity.importfrommycontacts;

import android.os.Bundle;
import android.widget.EditText;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.common.AppListView;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.task.importfrommycontacts.ImportContactsTask;

public class ImportFromMyContactsView extends AppListView {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_from_my_contacts);
        setTitle(R.string.title_activity_import_from_my_contacts);
        init();
        final ImportContactsTask importer = new ImportContactsTask(this);
        importer.execute();
    }

    private void init() {
        final EditText txtGroupName = (EditText) findViewById(R.id.txtGroupName);
        // Gives the imported list a suggested group name that the user can edit.
        txtGroupName.setText(ClientUtil.getStringById(this, R.string.contacts));
        initListeners();
    }
}
