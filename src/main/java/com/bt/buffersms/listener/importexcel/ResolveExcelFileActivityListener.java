/*
 * Handles the screen where an Excel file's columns are resolved before import. The user first
 * picks a sheet and retrieves its columns through a background task, which binds them to the
 * column list. Tapping an unselected column opens a prompt that sets its parameter name and phone
 * flag. Tapping a selected column deselects it. Import then opens the list view with the chosen
 * columns and a start row, once a phone-number column is among them.
 */
package com.bt.buffersms.listener.importexcel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.importexcel.ImportListView;
import com.bt.buffersms.activity.importexcel.ResolveExcelFileActivity;
import com.bt.buffersms.adapter.importexcel.ExcelColumnAdapter;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.excelreader.ReaderFactory;
import com.bt.buffersms.task.importexcel.RetrieveExcelColumnsTask;

import java.util.ArrayList;

public class ResolveExcelFileActivityListener implements OnClickListener, OnItemClickListener {

	private ResolveExcelFileActivity activity;
	
	public ResolveExcelFileActivityListener(ResolveExcelFileActivity activity) {
		
		this.activity = activity;
	}

	/**
	 * Ekrana ait click eventlerini isler
	 */
	public void onClick(View v) {

		if(v instanceof Button) {
			
			Button button = (Button) v;
			
			if(button.getId() == R.id.btnRetrieveColumns) {
				
				this.retrieveColumns();
			}
			else if(button.getId() == R.id.btnImportList && this.controlImportData()) {
				
				this.importData();				
			}
		}
	}
	
	/**
	 * Sectigimiz verileri aktarmak icin veri kaynagi aktivitesini acar
	 */
	private void importData() {
		
		// Row 0 is the first data row, unless the first row holds headers. In that case startRow 1
		// skips it.
		int startRow = 0;
		
		CheckBox chkUseFirstRowAsHeader = (CheckBox) activity.findViewById(R.id.chkUseFirstRowAsHeader);

		if(chkUseFirstRowAsHeader.isChecked()) {
			
			startRow = 1;
		}		

		Intent intent = new Intent(activity, ImportListView.class);
		
		// The selected columns are sent as an ArrayList extra. The start row is sent as an int.
		intent.putExtra("selectedColumns", this.getSelectedColumns());
		intent.putExtra("startRow", startRow);
		
		activity.startActivity(intent);		
	}
	
	private ArrayList<Header> getSelectedColumns() {
		
		ListView lvExcelColumns = (ListView) activity.findViewById(R.id.lvExcelColumns);
		ExcelColumnAdapter adapter = (ExcelColumnAdapter) lvExcelColumns.getAdapter();
		return adapter.getSelectedColumns();
		
	}
	
	
	/**
	 * Fails both when columns have not been retrieved yet (adapter is null) and when no selected
	 * column is marked as a phone number.
	 */
	private boolean controlImportData() {
		
		boolean control = true;
		
		ListView lvExcelColumns = (ListView) activity.findViewById(R.id.lvExcelColumns);
		ExcelColumnAdapter adapter = (ExcelColumnAdapter) lvExcelColumns.getAdapter();
		control &= adapter != null && adapter.hasPhoneNumberSelected();
		
		if(!control) {
			
			ClientUtil.showMessageBox(activity, R.string.importDataWarning_1);
			control = false;
		}
		
		return control;
	}
	
	@Override
	public void onItemClick(AdapterView<?> lvExcelColumns, View excelColumnRow, int position, long id) {

		ExcelColumnAdapter adapter = (ExcelColumnAdapter) lvExcelColumns.getAdapter();		
		CheckBox chkColumnSelected = (CheckBox) excelColumnRow.findViewById(R.id.chkColumnSelected);
		Header excelColumn = (Header) chkColumnSelected.getTag();

		// Selecting a column always goes through the prompt. The toggle happens in the dialog's OK
		// handler, so cancelling leaves the column unselected. Deselecting skips the prompt.
		if(!excelColumn.isSelected()) {
			
			try {
				
				this.promptParameterName((ListView)lvExcelColumns, excelColumn);
			}
			catch (Exception e) {
				
				ClientUtil.toastError(activity, e);
			}
		}
		else {

			excelColumn.toggleSelection();
			adapter.notifyDataSetChanged();
		}
	}	
	
	private void promptParameterName(ListView lvExcelColumns, final Header excelColumn) {

		final ExcelColumnAdapter adapter = (ExcelColumnAdapter) lvExcelColumns.getAdapter();
		
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);

		alert.setCancelable(false);
		alert.setTitle(R.string.dynamicFieldName);

		LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View promptView = li.inflate(R.layout.excel_column_prompt, null);

		final EditText txtColumnName = (EditText) promptView.findViewById(R.id.txtColumnName);
		final CheckBox chkPhoneNumber = (CheckBox) promptView.findViewById(R.id.chkPhoneNumber);

		// The prompt is prefilled with the column's name and current phone flag.
		txtColumnName.setText(excelColumn.getName());
		chkPhoneNumber.setChecked(excelColumn.isPhoneNumber());

		// Plain text input
		txtColumnName.setInputType(InputType.TYPE_CLASS_TEXT);

		alert.setView(promptView);

		alert.setPositiveButton(ClientUtil.getStringById(activity, R.string.OK), new DialogInterface.OnClickListener() {
			
			// The trimmed text becomes the parameter name. The toggle flips the column from
			// unselected to selected, because the prompt is only opened for unselected columns.
			public void onClick(DialogInterface dialog, int whichButton) {

				// Get parameter name
				String parameterName = txtColumnName.getText().toString().trim();

				excelColumn.setParameterName(parameterName);
				excelColumn.setPhoneNumber(chkPhoneNumber.isChecked());
				excelColumn.toggleSelection();

				adapter.notifyDataSetChanged();
			}
		});

		
		alert.setNegativeButton(ClientUtil.getStringById(activity, R.string.cancel), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				
				dialog.cancel();
			}
		});

		alert.show();		
	}
	
	/**
	 * Secdigimiz sayfadan kolonlari ceker
	 */
	private void retrieveColumns() {

		Spinner cmbSheetName = (Spinner) activity.findViewById(R.id.cmbSheetName);
		
		String sheetName = cmbSheetName.getSelectedItem().toString();

		ReaderFactory.getDataReader().setSheetName(sheetName);
		
		RetrieveExcelColumnsTask columnsRetriever = new RetrieveExcelColumnsTask(activity); 
		columnsRetriever.execute();		
	}
	

}
