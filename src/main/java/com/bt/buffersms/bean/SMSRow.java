package com.bt.buffersms.bean;

import java.io.Serializable;

/**
 * One SMS to send: the filled-in text and the number it goes to. selected is stored with the row,
 * so a schedule read back sends only the rows that were checked.
 */
public class SMSRow implements Serializable {

	private int rowId;
	private String sms;
	private String phoneNumber;
	private boolean selected = true;

	public void toggleSelection() {
		this.selected = !this.selected;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
