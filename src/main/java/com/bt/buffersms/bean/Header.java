/*
 * Describes one source column: its display name, the parameter name used for it, its column index
 * and whether it holds phone numbers, all of which are serialized, plus a sample value and a
 * selection flag that are not.
 */
package com.bt.buffersms.bean;

import java.io.Serializable;

public class Header implements Serializable {

	private String name;
	private String parameterName;
	private int column;
	private boolean phoneNumber = false;

	/**
	 * Transient fields come back as null and false after deserialization, whatever they held
	 * before.
	 */
	private transient String sampleValue;
	private transient boolean selected = false;

	public void toggleSelection() {
		this.selected = !this.selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public String getSampleValue() {
		return sampleValue;
	}

	public void setSampleValue(String sampleValue) {
		this.sampleValue = sampleValue;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setPhoneNumber(boolean phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isPhoneNumber() {
		return phoneNumber;
	}

}
