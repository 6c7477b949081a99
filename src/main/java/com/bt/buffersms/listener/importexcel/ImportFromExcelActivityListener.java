/*
 * Handles the Excel import start screen. A path typed by the user is scanned by a background task
 * that fills the file list. Tapping a row makes it the chosen file, and OK opens the
 * column-resolving screen for it. The choose button opens a file browser instead. A single
 * instance listens for both button clicks and list row taps.
 */
package com.bt.buffersms.listener.importexcel;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.importexcel.ImportFromExcelActivity;
import com.bt.buffersms.activity.importexcel.ResolveExcelFileActivity;
import com.bt.buffersms.adapter.importexcel.ExcelFileAdapter;
import com.bt.buffersms.bean.ExcelFile;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.core.IOManager;
import com.bt.buffersms.lamerman.FileDialog;
import com.bt.buffersms.lamerman.SelectionMode;
import com.bt.buffersms.task.importexcel.ScanExcelFilesTask;

public class ImportFromExcelActivityListener implements OnClickListener, OnItemClickListener{

	private ImportFromExcelActivity activity;
	
	private ScanExcelFilesTask scanner;
	
	public ImportFromExcelActivityListener(ImportFromExcelActivity activity) {
		
		this.activity = activity;
	}

	/**
	 * The file bean is read from the radio button's tag. The adapter's selections are cleared
	 * before the tapped file is toggled, and its new flag is then mirrored on the radio button.
	 */
	@Override
	public void onItemClick(AdapterView<?> lvExcelFiles, View excelFileRow, int position, long id) {
		
		RadioButton rdSelected = (RadioButton) excelFileRow.findViewById(R.id.rdSelected);
		ExcelFile excelFile = (ExcelFile) rdSelected.getTag();

		ExcelFileAdapter adapter = (ExcelFileAdapter) lvExcelFiles.getAdapter();
		adapter.uncheckAll();
		
		excelFile.toggleSelection();
		rdSelected.setChecked(excelFile.isSelected());
	}
	
	/**
	 * Ekrana ait click eventlerini isler
	 */
	public void onClick(View v) {

		if(v instanceof Button) {
			
			Button button = (Button) v;
			
			// Buttons are told apart by id; clicks on any view that is not a Button are ignored.
			if(button.getId() == R.id.btnChoose ) {
				
				this.chooseFileOrDir();
			}
			else if(button.getId() == R.id.btnScan ) {

				// The trimmed path is handed to a new scan task on each click, so repeated scans
				// each start their own task.
				EditText txtPath = (EditText) activity.findViewById(R.id.txtPath);
				String path = txtPath.getText().toString().trim();
				
				scanner = new ScanExcelFilesTask(activity);
				scanner.execute(path);
			}
			else if(button.getId() == R.id.btnOK && this.controlOK()) {
				
				this.openResolveExcelFileActivity();
			}
		}
		
	}

	/**
	 * Formdaki deglerin tamamini kontrol eder
	 * @return Kontrolden gecmeyen alan varsa false, yoksa true dondurur
	 */
	private boolean controlOK() {
		
		// A selected file is the only condition checked; the message box is shown when none is
		// chosen.
		boolean control = true;
		
		control &= this.getSelectedExcelFile() != null;

		if(!control) {
			
			ClientUtil.showMessageBox(activity, R.string.ImportFromExcelWarning_1);
		}
		
		return control;
	}
	
	/**
	 * Returns null when the list has no adapter yet, as before any scan has filled it.
	 */
	private ExcelFile getSelectedExcelFile() {
		
		ExcelFile excelFile = null;

		ListView lvExcelFiles = (ListView) activity.findViewById(R.id.lvExelFiles);
		
		if(lvExcelFiles.getAdapter() != null) {
			
			ExcelFileAdapter adapter = (ExcelFileAdapter) lvExcelFiles.getAdapter();
			excelFile = adapter.getSelectedExcelFile();
		}
		
		return excelFile;
	}

	/**
	 * Dosyadan veriyi cozumleyecegimiz aktiviteyi gosterir
	 */
	private void openResolveExcelFileActivity() {
		
		Intent intent = new Intent(activity, ResolveExcelFileActivity.class);

		ExcelFile excelFile = this.getSelectedExcelFile();

		intent.putExtra("name", excelFile.getName());
		intent.putExtra("path", excelFile.getPath());
		
		activity.startActivity(intent);		
	}
	
	/**
	 * Opens the file browser at the storage root in open mode, with directories selectable and
	 * only xls and txt files listed. It uses request code 0. If the activity cannot be started,
	 * the error is shown as a toast instead of being thrown.
	 */
	private void chooseFileOrDir() {
		
		//Create FileOpenDialog
		Intent intent = new Intent(activity.getBaseContext(), FileDialog.class);
		
		intent.putExtra("START_PATH", IOManager.getStorageRootDir(activity).getPath());
		
		//open an existing file or directory
		intent.putExtra("SELECTION_MODE", SelectionMode.MODE_OPEN);
			
		intent.putExtra("CAN_SELECT_DIR", true);
	   
	    //only show xls and unicode text files
	    intent.putExtra("FORMAT_FILTER", new String[] { "xls", "txt" });

	    try {

	    	activity.startActivityForResult(intent, 0);
		}
	    catch (Exception e) {

	    	ClientUtil.toastError(activity, e);
		}
	}	
}
