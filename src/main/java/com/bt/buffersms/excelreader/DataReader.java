/*
 * Common contract for import sources: list sheets, pick one, read headers and row count, then read
 * the selected columns from a given row on.
 */
package com.bt.buffersms.excelreader;

import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.task.importexcel.ImportDataTask;

import java.util.ArrayList;
import java.util.List;

public interface DataReader {

	List<String> getSheetNames();

	ArrayList<Header> getColumns();

	ArrayList<DataRow> getRowData(int offset, ImportDataTask task);

	void close();

	int getRowCount();

	void setSheetName(String selectedSheetName);
}
