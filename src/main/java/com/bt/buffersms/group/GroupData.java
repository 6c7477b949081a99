/*
 * Holds one group's imported rows under the group's name; GroupManager stores each instance as its
 * own JSON file named after the group.
 */
package com.bt.buffersms.group;

import com.bt.buffersms.bean.DataRow;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupData implements Serializable {

	private String groupName;
	private ArrayList<DataRow> data;

	public ArrayList<DataRow> getData() {
		return data;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setData(ArrayList<DataRow> data) {
		this.data = data;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
