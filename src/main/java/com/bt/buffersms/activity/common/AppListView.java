/*
 * Base for list screens that show imported rows in a ListView backed by an ExcelDataAdapter,
 * placed inside the navigation drawer layout. initListeners connects the select-all panel, the row
 * clicks and the save button to one ImportListActivityListener. displayList installs a new adapter
 * for a set of rows, and updateSelectAll keeps the select-all checkbox in step with the adapter's
 * checked state.
 */
package com.bt.buffersms.activity.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bt.buffersms.R;
import com.bt.buffersms.adapter.importexcel.ExcelDataAdapter;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.listener.importexcel.ImportListActivityListener;

import java.util.ArrayList;

public abstract class AppListView extends NavActivity {

	protected ExcelDataAdapter adapter;

	protected ArrayList<Header> columns;

	/**
	 * Set only by initListeners, so getListView returns null until that method has run.
	 */
	private ListView listView;

	protected void initListeners() {
		RelativeLayout panelSelectAll = (RelativeLayout) findViewById(R.id.panelSelectAll);
		listView = (ListView) findViewById(R.id.lvData);
		Button btnSaveGroup = (Button) findViewById(R.id.btnSaveGroup);

		// A single listener instance receives the clicks from all three views.
		ImportListActivityListener listener = new ImportListActivityListener(this);
		panelSelectAll.setOnClickListener(listener);
		listView.setOnItemClickListener(listener);
		btnSaveGroup.setOnClickListener(listener);
	}

	public void addOnTouchListener(int resId) {
		View view = findViewById(resId);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ClientUtil.hideSoftKeyboard(AppListView.this);
				// Returning false leaves the touch unconsumed, so the view still handles it
				// normally after the keyboard is hidden.
				return false;
			}
		});
	}

	public void displayList(ArrayList rowData) {
		// Each call builds a new adapter over rowData and then re-syncs the select-all checkbox
		// from it.
		adapter = new ExcelDataAdapter(this, R.layout.excel_data_row_container, rowData);
		ListView lvData = (ListView) findViewById(R.id.lvData);
		lvData.setAdapter(adapter);
		updateSelectAll();
	}

	public void updateSelectAll() {
		CheckBox chkSelectAll = (CheckBox) findViewById(R.id.chkSelectAll);
		ListView lvData = (ListView) findViewById(R.id.lvData);
		// Until displayList has set an adapter there is nothing to compare, so the checkbox keeps
		// its current state.
		if (lvData.getAdapter() != null) {
			ExcelDataAdapter adapter = (ExcelDataAdapter) lvData.getAdapter();
			chkSelectAll.setChecked(adapter.areAllItemsChecked());
		}
	}

	public ArrayList<Header> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<Header> columns) {
		this.columns = columns;
	}

	public ListView getListView() {
		return listView;
	}

}
