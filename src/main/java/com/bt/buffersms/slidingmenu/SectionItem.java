package com.bt.buffersms.slidingmenu;

/**
 * One entry of the drawer menu: the id NavActivity switches on, its title and icon.
 */
public class SectionItem {

	private int id;
	private String title;
	private int icon;

	public SectionItem(int id, String title, int icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
