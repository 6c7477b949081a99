/*
 * Holds one data row as column-name to value pairs, kept in insertion order by LinkedHashMap, plus
 * a selection flag.
 */
package com.bt.buffersms.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class DataRow implements Serializable {

	private LinkedHashMap<String, String> rowData;

	/**
	 * A new row starts selected, but as a transient field this is not restored, so a deserialized
	 * row comes back unselected.
	 */
	private transient boolean selected = true;

	public void toggleSelection() {
		this.selected = !this.selected;
	}

	public void setRowData(LinkedHashMap<String, String> rowData) {
		this.rowData = rowData;
	}

	public LinkedHashMap<String, String> getRowData() {
		return rowData;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
