package com.drabefen.fastmeetingcloud.model;

/**
 * The "everyone" entry of the chat target list; its user id is 0, the public chat.
 */
public class ChatAll {
	private String name;
	/**
	 * Nothing here checks that the id is 0.
	 */
	private int userId;

	public ChatAll(String name, int userId) {
		this.name = name;
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public int getUserId() {
		return userId;
	}
}
