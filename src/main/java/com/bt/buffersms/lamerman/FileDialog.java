/*
 * Lets a caller pick a file or folder from device storage, steered by intent extras: START_PATH
 * picks the first folder, FORMAT_FILTER limits which files show, and CAN_SELECT_DIR shows a button
 * that returns the open folder. openDir fills the adapter's names and the parallel files list
 * together and records currentDir. A tap looks up the same position in files to open a folder or
 * return a file. returnPath ends the activity with RESULT_OK.
 */
package com.bt.buffersms.lamerman;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.bt.buffersms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the parent, the folders and the files of the current folder whose extension is in
 * FORMAT_FILTER. A tapped folder opens; a tapped file, or with CAN_SELECT_DIR the current folder,
 * is returned as RESULT_OK with its path in RESULT_PATH.
 */
public class FileDialog extends ListActivity {

	public static final String START_PATH = "START_PATH";
	public static final String CAN_SELECT_DIR = "CAN_SELECT_DIR";
	public static final String FORMAT_FILTER = "FORMAT_FILTER";
	public static final String RESULT_PATH = "RESULT_PATH";

	private File currentDir;
	/**
	 * Index-matched to the adapter's names, so position i of the list is files.get(i); both must
	 * be filled in the same order.
	 */
	private List<File> files = new ArrayList<File>();
	/**
	 * Null when the caller passed no FORMAT_FILTER, and then every file is shown.
	 */
	private String[] formatFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog);
		formatFilter = getIntent().getStringArrayExtra(FORMAT_FILTER);

		Button btnSelectDir = (Button) findViewById(R.id.btnSelectDir);
		// The button stays hidden unless CAN_SELECT_DIR is true, and it returns whichever folder
		// is open at the moment of the tap.
		btnSelectDir.setVisibility(getIntent().getBooleanExtra(CAN_SELECT_DIR, false) ? View.VISIBLE : View.GONE);
		btnSelectDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnPath(currentDir);
			}
		});

		String startPath = getIntent().getStringExtra(START_PATH);
		// Without START_PATH the listing starts at the filesystem root.
		openDir(new File(startPath != null ? startPath : "/"));
	}

	private void openDir(File dir) {
		currentDir = dir;
		setTitle(dir.getPath());
		files.clear();
		List<String> names = new ArrayList<String>();

		// The root has no parent, so no ".." entry appears there.
		if (dir.getParentFile() != null) {
			files.add(dir.getParentFile());
			names.add("..");
		}

		// listFiles gives null when the folder can't be read, and the list then holds at most the
		// ".." entry.
		File[] children = dir.listFiles();
		if (children != null) {
			// Sorting by path mixes folders and files in one alphabetical run rather than grouping
			// folders first.
			Arrays.sort(children);
			for (File file : children) {
				// Folders always show, whatever the filter, with a trailing slash that tells them
				// apart from files.
				if (file.isDirectory()) {
					files.add(file);
					names.add(file.getName() + "/");
				} else if (matchesFilter(file)) {
					files.add(file);
					names.add(file.getName());
				}
			}
		}

		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private boolean matchesFilter(File file) {
		if (formatFilter == null) {
			return true;
		}
		for (String extension : formatFilter) {
			// Case-insensitive match on the end of the name with a dot added: filter "xls" accepts
			// "People.XLS" but not "a.xlsx" or a file named just "xls".
			if (file.getName().toLowerCase().endsWith("." + extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files.get(position);
		// The ".." entry is a directory too, so tapping it opens the parent.
		if (file.isDirectory()) {
			openDir(file);
		} else {
			returnPath(file);
		}
	}

	private void returnPath(File file) {
		Intent intent = new Intent();
		intent.putExtra(RESULT_PATH, file.getPath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
