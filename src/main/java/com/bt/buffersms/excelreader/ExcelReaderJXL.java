/*
 * Reads an .xls workbook through the JXL library for the import flow. The constructor opens the
 * workbook once. The caller picks a sheet with setSheetName and then calls getColumns, which
 * builds the header list that getRowData reuses to decide which cells to read. close releases the
 * workbook. Read failures are shown to the user rather than thrown.
 */
package com.bt.buffersms.excelreader;

import android.app.Activity;
import android.content.Context;

import com.bt.buffersms.R;
import com.bt.buffersms.bean.DataRow;
import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;
import com.bt.buffersms.task.importexcel.ImportDataTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;

public class ExcelReaderJXL implements DataReader {
	/**
	 * Stays null when the file does not exist; only getSheetNames copes with that case.
	 */
	private Workbook wb;
	private ArrayList<Header> columns;
	private String path;
	private Context context;
	private String sheetName;

	public ExcelReaderJXL(Context context, String path) {
		super();
		this.context = context;
		this.path = path;

		try {
			init();
		} catch (Exception e) {
			// The context is cast to an Activity here, so a non-Activity context fails at this
			// point.
			ClientUtil.showMessageDialog((Activity) context, R.string.err,
					R.string.excelFileError, false);
		}
	}

	private void init() throws Exception {
		File file = new File(path);

		WorkbookSettings ws = new WorkbookSettings();
		// Sets the text encoding JXL uses when decoding cell strings.
		ws.setEncoding("8859_9");

		if (file.exists()) {
			wb = Workbook.getWorkbook(file, ws);
		}
	}

	@Override
	public List<String> getSheetNames() {
		List<String> sheetList = null;
		if (wb != null) {
			sheetList = Arrays.asList(wb.getSheetNames());
		} else {
			sheetList = new ArrayList<String>();
		}
		return sheetList;
	}

	private String getText(Cell cell) {
		String result = cell.getContents().trim();
		return result;
	}

	@Override
	public ArrayList<Header> getColumns() {
		// setSheetName must have been called first, because the sheet is looked up by name on
		// every call.
		Sheet sheet = wb.getSheet(sheetName);

		columns = new ArrayList<Header>();

		try {

			// Row 0 supplies the header names and row 1 a sample value for each column.
			for (int column = 0; column < sheet.getColumns(); column++) {

				Header excelColumn = new Header();

				Cell headerCell = sheet.getCell(column, 0);
				Cell sampleCell = sheet.getCell(column, 1);

				excelColumn.setColumn(column);
				excelColumn.setName(getText(headerCell));
				// The parameter name starts out equal to the trimmed header text.
				excelColumn.setParameterName(excelColumn.getName());
				excelColumn.setSampleValue(getText(sampleCell));
				columns.add(excelColumn);
			}
		} catch (Exception e) {
			ClientUtil.toastError(context, e);
		}

		return columns;
	}

	@Override
	public ArrayList<DataRow> getRowData(int startRow, ImportDataTask task) {
		ArrayList<DataRow> rowData = new ArrayList<DataRow>();
		String text;

		Sheet sheet = wb.getSheet(sheetName);

		int cnt = 0;

		try {

			// startRow lets the caller skip the header row; for example, 1 starts at the first
			// data row.
			for (int row = startRow; row < sheet.getRows(); row++) {
				boolean containsPhoneHeader = false;
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

				// Entry i of columns is read from sheet column i, so getColumns must already have
				// run for the same sheet.
				for (int index = 0; index < columns.size(); index++) {
					Header headerColumn = columns.get(index);
					if (headerColumn.isSelected()) {
						Cell cell = sheet.getCell(index, row);
						text = getText(cell);
						map.put(headerColumn.getParameterName(), text);

						// Only selected cells are tested, and a single phone-like value is enough
						// to keep the row.
						if (!containsPhoneHeader) {
							if (ClientUtil.isPhoneNumber(text)) {
								containsPhoneHeader = true;
							}
						}
					}
				}

				// Only rows holding at least one phone number are imported
				if (containsPhoneHeader) {
					DataRow data = new DataRow();
					data.setRowData(map);

					rowData.add(data);
				}

				// Rows that are skipped still count toward progress.
				cnt++;

				// Progress goes out in steps of 10. With 25 rows read, doProgress(10) is called
				// twice and the last 5 rows report nothing.
				if (cnt % 10 == 0) {
					task.doProgress(10);
				} 
			}
		} catch (Exception e) {
			ClientUtil.toastError(context, e);
		}

		return rowData;
	}

	@Override
	public void close() {
		wb.close();
	}

	@Override
	public int getRowCount() {
		Sheet sheet = wb.getSheet(sheetName);
		return sheet.getRows();
	}

	@Override
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
}
