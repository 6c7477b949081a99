package com.bt.buffersms.bean;

import com.bt.buffersms.group.Group;

/**
 * A group shown in a list, with its selection flag.
 */
public class GroupRow {

	private Group group;
	private boolean selected = false;

	public void toggleSelection() {
		this.selected = !this.selected;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
