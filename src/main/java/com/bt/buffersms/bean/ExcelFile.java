/*
 * Holds a listed file's name and path with a selection flag that starts false and is flipped by
 * toggleSelection or set outright; one instance stands for one file.
 */
package com.bt.buffersms.bean;

/**
 * A file found for import, with its selection flag.
 */
public class ExcelFile {

	private String name;
	private String path;
	private boolean selected = false;

	/**
	 * Two calls in a row leave the flag as it was.
	 */
	public void toggleSelection() {
		this.selected = !this.selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
