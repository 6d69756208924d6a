/*
 * Flat record of one document entry, holding its title, icon id and its own and parent ids, from
 * which a tree can be built.
 */
package com.drabefen.fastmeetingcloud.domain;

public class MeetingDocResource {
	public String title = null;
	public String parentId = null;
	public String curId = null;
	public int iconId = 0;
	/**
	 * Argument order is parentId, curId, title, iconId, unlike MeetingDocNode's title-first
	 * constructor.
	 */
	public MeetingDocResource(String parentId, String curId, String title,int iconId) {
		this.parentId = parentId;
		this.title = title;
		this.iconId = iconId;
		this.curId = curId;
	}
	public String getCurId() {
		return curId;
	}
	public int getIconId() {
		return iconId;
	}

	public String getParentId() {
		return parentId;
	}

	public String getTitle() {
		return title;
	}

}
