/*
 * Resolves where the app keeps its files and saves or loads objects as JSON through one shared
 * Gson instance. Both directory methods use external storage when it is mounted and fall back to
 * the app's private storage otherwise. The JSON helpers write and read UTF-8 text, so any file
 * written by writeJsonFile can be read back by readJsonFile with the same class.
 */
package com.bt.buffersms.core;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class IOManager {

	private static final Gson gson = new Gson();

	public static File getAppDataDir(Context ctx) {
		File ret;

		// When external storage is mounted, data lives in a BufferSMS folder at its root; mkdir
		// creates only that last folder, not missing parents.
		if (externalStorageExists(ctx)) {
			ret = new File(Environment.getExternalStorageDirectory(),
					"BufferSMS");

			if (!ret.exists()) {
				ret.mkdir();
			}

		} else {
			// Otherwise the context's private BufferSMS directory is used, which getDir creates
			// when needed.
			ret = ctx.getDir("BufferSMS", Context.MODE_PRIVATE);
		}

		return ret;
	}

	public static File getStorageRootDir(Context ctx) {
		File ret;

		if (externalStorageExists(ctx)) {
			ret = Environment.getExternalStorageDirectory();
		} else {
			ret = ctx.getFilesDir();
		}

		return ret;
	}

	private static boolean externalStorageExists(Context ctx) {
		boolean ret;
		String ess = Environment.getExternalStorageState();
		ret = Environment.MEDIA_MOUNTED.equals(ess);
		return ret;
	}

	public static void writeJsonFile(File file, Object object) throws Exception {
		// A null object writes nothing and leaves any existing file as it was.
		if (object != null) {
			if (file.exists()) {
				// The old file is removed first, then the stream recreates it from empty.
				file.delete();
			}

			FileOutputStream fos = new FileOutputStream(file);
			PrintStream ps = new PrintStream(fos, false, "UTF-8");
			gson.toJson(object, ps);
			ps.flush();
			ps.close();
		}
	}

	/**
	 * Returns null when the file is missing or reading or parsing fails; failures are printed,
	 * never rethrown, and the file is closed either way.
	 */
	public static Object readJsonFile(File file, Class<?> cls) throws Exception {

		Object ret = null;
		FileInputStream fis = null;

		try {

			if (file.exists()) {
				fis = new FileInputStream(file);
				InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
				BufferedReader reader = new BufferedReader(isr);
				// Gson builds an instance of cls from the whole stream, and callers cast the
				// returned Object to that class.
				ret = gson.fromJson(reader, cls);
				reader.close();
				isr.close();
				fis.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				fis.close();
			}
		}

		return ret;
	}
}
