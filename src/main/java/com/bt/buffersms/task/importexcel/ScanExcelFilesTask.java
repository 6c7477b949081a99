/*
 * Walks a directory tree in the background, collecting files that pass the filter as unselected
 * ExcelFile entries, then hands the list to the import screen. If the path given to execute does
 * not exist, the storage root is used instead. The path field is shared: the scan writes each
 * folder it enters, and onProgressUpdate shows that path in the dialog. The context must be an
 * ImportFromExcelActivity, because onPostExecute casts it to one.
 */
package com.bt.buffersms.task.importexcel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bt.buffersms.R;
import com.bt.buffersms.activity.importexcel.ImportFromExcelActivity;
import com.bt.buffersms.bean.ExcelFile;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.core.IOManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class ScanExcelFilesTask extends AsyncTask<String, Integer, Boolean> {
	private ArrayList<ExcelFile> excelFileList;
	private ProgressDialog progress;
	private Context context;
	private String path = "";
	/**
	 * Accepts directories, and files whose path ends in .xls in any case. The extension is taken
	 * from the last dot in the whole path, so a file with no dot, or whose only dot is in a folder
	 * name, is rejected; a.XLS passes, while b.xlsx does not.
	 */
	private FileFilter xlsOrDirFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			boolean accept = true;

			if (!file.isDirectory()) {
				accept = false;

				if (file.getPath().lastIndexOf('.') > -1) {
					String extension = file.getPath().substring(file.getPath().lastIndexOf('.'));

					if (!file.isDirectory() && !extension.equalsIgnoreCase(".xls")) {
						accept = false;
					} else {
						accept = true;
					}
				}
			}

			return accept;
		}

	};
	
	public ScanExcelFilesTask(Context context) {
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(context);
		progress.setCancelable(false);
		progress.setTitle(R.string.scanning);
		progress.show();
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		this.path = params[0];
		
		try {
			scanExcelFiles(this.path);
			return true;
		} catch (Exception e) {
			ClientUtil.toastError(context, e);
		}
		
		return false;
	}
	
	private void scanExcelFiles(String path) {
		File rootDir = new File(path);
		
		if(!rootDir.exists()){
			rootDir = IOManager.getStorageRootDir(context);
		}
		
		excelFileList = scan(rootDir);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		if (!((Activity)context).isDestroyed()) {
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			
			if (result) {
				ImportFromExcelActivity activity = (ImportFromExcelActivity)context;
				activity.displayList(excelFileList);
			} else {
				ClientUtil.showMessageBox(context, ClientUtil.getStringById(context, R.string.scanExcelFilesTask_01));
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// Long paths are cut so the message stays short; a 30-character path shows its first 20
		// characters followed by "...".
		String message = path;
		
		if (message.length() > 20) {
			message = message.substring(0, 20) + "...";
		}
		
		progress.setMessage(message);
		super.onProgressUpdate(values);
	}
	
	private ArrayList<ExcelFile> scan(File dir) {
		ArrayList<ExcelFile> list = new ArrayList<>();
		ExcelFile excelFile;

		for (File file: dir.listFiles(xlsOrDirFilter)) {
			if (file.canRead()) {
				if (file.isDirectory()) {
					// onProgressUpdate runs later on the UI thread and reads whatever path holds
					// at that moment, usually this folder, which is assigned on the next line.
					publishProgress(1);
					path = file.getPath();
					// A folder whose contents cannot be listed is skipped like an unreadable one.
					if (file.list() != null) {
						list.addAll(this.scan(file));
					}
				} else {
					// Any file that reaches this point passed the filter, so it is an .xls file;
					// it starts out unselected in the list.
					excelFile = new ExcelFile();
					excelFile.setName(file.getName());
					excelFile.setPath(file.getPath());
					excelFile.setSelected(false);
					list.add(excelFile);
				}
			}
		}

		return list;
	}

}
