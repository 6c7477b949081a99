/*
 * Reads a UTF-16LE text file of tab-separated values as if it were a workbook with one sheet.
 * getColumns takes headers from the first line and samples from the second, and it must run before
 * getRowData, which maps each later line's selected values to parameter names. getRowCount counts
 * every line. Each method reopens the file from the start and closes it in finally. A read error
 * is shown as a toast, and the method returns whatever it had gathered so far.
 */
package com.bt.buffersms.excelreader;

import android.content.Context;

import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.task.importexcel.ImportDataTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UnicodeTextReader implements DataReader {

	private String path;
	private Context context;
	private ArrayList<Header> columns;
	/**
	 * A fixed placeholder, since a text file has no sheets; getSheetNames returns it as the single
	 * entry, and setSheetName can replace it.
	 */
	private String sheetName = "No Sheet...";

	public UnicodeTextReader(Context context, String path) {
		super();
		this.context = context;
		this.path = path;
	}

	@Override
	public List<String> getSheetNames() {
		List<String> list = new ArrayList<String>();
		list.add(sheetName);

		return list;
	}

	@Override
	public ArrayList<Header> getColumns() {
		columns = new ArrayList<Header>();
		FileInputStream fis = null;

		try {

			fis = new FileInputStream(new File(path));
			InputStreamReader isr = new InputStreamReader(fis, "UTF-16LE");
			BufferedReader reader = new BufferedReader(isr);
			String temp;
			int line = 0;

			// First line gives the headers, second line the sample values
			while ((temp = reader.readLine()) != null) {
				// A leading byte-order mark is not part of the first column's name.
				if (line == 0) {
					temp = temp.replaceFirst("^\uFEFF", "");
				}

				// -1 keeps trailing empty cells, so each one reads as "".
				String[] values = temp.split("\t", -1);

				for (int column = 0; column < values.length; column++) {

					if (line == 0) {
						Header headerColumn = new Header();
						headerColumn.setColumn(column);
						headerColumn.setName(values[column].trim());
						headerColumn.setParameterName(headerColumn.getName());
						columns.add(headerColumn);
					} else if (line == 1) {
						// Sample values beyond the last header are ignored.
						if (column < columns.size()) {
							Header headerColumn = columns.get(column);
							// Sample values are stored as read, unlike the header names, which are
							// trimmed.
							headerColumn.setSampleValue(values[column]);
						} else {
							break;
						}
					} else {
						// On the third line the inner loop stops at once, and the check below then
						// ends the read.
						break;
					}
				}

				if (line > 1) {
					break;
				} else {
					line++;
				}
			}

			reader.close();
			isr.close();
			fis.close();

		} catch (Exception e) {
			ClientUtil.toastError(context, e);
		} finally {
			closeFile(fis);
		}

		return columns;
	}

	@Override
	public ArrayList<DataRow> getRowData(int startRow, ImportDataTask task) {
		ArrayList<DataRow> rowData = new ArrayList<DataRow>();
		FileInputStream fis = null;

		try {

			fis = new FileInputStream(new File(path));
			InputStreamReader isr = new InputStreamReader(fis, "UTF-16LE");
			BufferedReader reader = new BufferedReader(isr);
			String temp;
			int line = 0;

			while ((temp = reader.readLine()) != null) {
				if (line == 0) {
					temp = temp.replaceFirst("^\uFEFF", "");
				}

				// Line indices count from 0 and include the header, so a startRow of 1 skips only
				// the header line; the post-increment keeps the count right for skipped lines too.
				if (line++ < startRow) {
					continue;
				}

				String[] values = temp.split("\t", -1);
				DataRow row = new DataRow();
				LinkedHashMap<String, String> rowMap = new LinkedHashMap<String, String>();
				row.setRowData(rowMap);

				// Values past the last header are dropped, and a short line leaves its missing
				// columns out of the map.
				for (int column = 0; column < values.length
						&& column < columns.size(); column++) {

					Header headerColumn = columns.get(column);
					// Only the columns left ticked are imported.
					if (headerColumn.isSelected()) {
						rowMap.put(headerColumn.getParameterName(), values[column]);
					}

				}

				// Every line from startRow on becomes a row, even one with no phone number, and no
				// progress is sent to the task.
				rowData.add(row);
			}

			reader.close();
			isr.close();
			fis.close();

		} catch (Exception e) {
			ClientUtil.toastError(context, e);
		} finally {
			closeFile(fis);
		}

		return rowData;

	}

	/**
	 * Nothing stays open between calls, so there is nothing to release.
	 */
	@Override
	public void close() {

	}

	@Override
	public int getRowCount() {
		int rows = 0;
		FileInputStream fis = null;

		try {

			fis = new FileInputStream(new File(path));
			InputStreamReader isr = new InputStreamReader(fis, "UTF-16LE");
			BufferedReader reader = new BufferedReader(isr);

			// The count includes the header line; a header plus 40 data lines gives 41.
			while ((reader.readLine()) != null) {
				rows++;
			}

			reader.close();
			isr.close();
			fis.close();

		} catch (Exception e) {
			ClientUtil.toastError(context, e);
		} finally {
			closeFile(fis);
		}

		return rows;
	}

	@Override
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	/**
	 * Closes the file a method opened, also after a failed read.
	 */
	private static void closeFile(FileInputStream fis) {
		try {
			if (fis != null) {
				fis.close();
			}
		} catch (Exception e) {
			ClientUtil.log(e);
		}
	}

}
