/*
 * Describes a contact group by its name, its column headers and a stored row count. Its checks
 * collect the parameter names from the headers. They compare those names either with another
 * group's names or with the parameters ClientUtil.getParameters finds in a message text.
 */
package com.bt.buffersms.group;

import com.bt.buffersms.bean.Header;
import com.bt.buffersms.core.ClientUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Group implements Serializable {

	private String name;
	private ArrayList<Header> columns;
	/**
	 * Set from outside to the number of stored rows; nothing here derives it from columns.
	 */
	private int size = 0;

	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj != null && obj instanceof Group) {
			Group otherGroup = (Group) obj;
			// Equality depends on the name alone, compared with case.
			ret = otherGroup.getName().equals(this.name);
		}

		return ret;
	}

	public String getPhoneNumberField() {
		String ret = null;
		// Returns the first header flagged as a phone number, or null when no header is flagged.
		for (Header col : columns) {
			if (col.isPhoneNumber()) {
				ret = col.getParameterName();
				break;
			}
		}

		return ret;
	}

	public boolean containsParameters(Group group) {
		boolean ret = false;
		List<String> myParams = new ArrayList<String>();
		List<String> otherGroupParams = new ArrayList<String>();

		for (Header col : columns) {
			myParams.add(col.getParameterName());
		}

		for (Header col : group.getColumns()) {
			otherGroupParams.add(col.getParameterName());
		}

		// True when every parameter of the other group also appears here, in any order; a group
		// with no columns as the argument gives true.
		ret = myParams.containsAll(otherGroupParams);

		return ret;
	}

	public boolean containsParameters(String smsMessage) {
		boolean ret = false;

		// An empty message counts as not matching, even though it uses no parameters.
		if (smsMessage.isEmpty()) {
			ret = false;
		} else {
			List<String> messageParameters = ClientUtil
					.getParameters(smsMessage);
			List<String> myParams = new ArrayList<String>();

			for (Header col : columns) {
				myParams.add(col.getParameterName());
			}

			// For example, columns name and phone with a message that uses only name gives true.
			ret = myParams.containsAll(messageParameters);
		}

		return ret;
	}

	private List<String> getParameters() {
		List<String> myParams = new ArrayList<String>();

		for (Header col : columns) {
			myParams.add(col.getParameterName());
		}
		return myParams;
	}

	public String getInconsistentParameters(Group group) {
		List<String> myParams = getParameters();
		List<String> otherGroupParams = group.getParameters();

		// This group's names go into ClientUtil.subtract first and the other group's second, and
		// the result is joined into one string.
		List<String> result = ClientUtil.subtract(myParams, otherGroupParams);
		String ret = ClientUtil.convertToString(result);
		return ret;
	}

	public String getInconsistentParameters(String smsMessage) {
		List<String> messageParameters = ClientUtil.getParameters(smsMessage);
		List<String> myParams = new ArrayList<String>();

		for (Header col : columns) {
			myParams.add(col.getParameterName());
		}

		List<String> result = ClientUtil.subtract(myParams, messageParameters);
		String ret = ClientUtil.convertToString(result);
		return ret;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Header> getColumns() {
		return columns;
	}

	public void setColumns(ArrayList<Header> columns) {
		this.columns = columns;
	}

	public void setSize(int listSize) {
		size = listSize;
	}

	public int size() {
		return size;
	}
}
