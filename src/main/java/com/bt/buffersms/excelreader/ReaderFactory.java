/*
 * Picks a reader by file extension, ignoring case: .xls gives ExcelReaderJXL, .txt gives
 * UnicodeTextReader and anything else gives null. The last result is kept in a static field, so
 * later steps can fetch it with getDataReader.
 */
package com.bt.buffersms.excelreader;

import android.content.Context;

public class ReaderFactory {

	private static DataReader reader;

	public static DataReader createNewInstance(Context context, String path) {
		if (path.toLowerCase().endsWith(".xls")) {
			reader = new ExcelReaderJXL(context, path);
		} else if (path.toLowerCase().endsWith(".txt")) {
			reader = new UnicodeTextReader(context, path);
		} else {
			reader = null;
		}

		return reader;
	}

	public static DataReader getDataReader() {
		return reader;
	}
}
