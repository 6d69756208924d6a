package com.drabefen.fastmeetingcloud.view;

/** Runs the search of a search box (SearchDelete calls it on every edit and on the search key). */
public interface ISearch {
	/**
	 * Runs once per edit, not only on the search key.
	 */
	void doSearch();
}
