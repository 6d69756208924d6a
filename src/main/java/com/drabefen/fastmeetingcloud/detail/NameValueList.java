/*
 * Collects request parameters in insertion order as Apache NameValuePair entries, which the
 * request classes fill through put and read through getList. Duplicate names are kept side by
 * side. toStr joins the entries into a name=value string separated by ampersands.
 */
package com.drabefen.fastmeetingcloud.detail;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NameValueList {
	protected ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
	
	/**
	 * For entries curPage=1 and pageSize=20 the loop builds curPage=1&pageSize=20& and then drops
	 * the trailing ampersand; an empty list gives an empty string.
	 */
	private String ListToString(ArrayList<NameValuePair> list) {
		StringBuilder builder = new StringBuilder();
		for (NameValuePair pair : list) {
			builder.append(pair.getName()).append("=").append(pair.getValue());
			builder.append("&");
		}
		// drop the trailing "&"
		if(builder!=null && builder.length() > 0){
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder != null ? builder.toString() : null;
	}

	public ArrayList<NameValuePair> getList() {
		return list;
	}

	public void put(String name, int value) {
		// An int is stored as its decimal text.
		NameValuePair pair = new BasicNameValuePair(name, "" + value);
		list.add(pair);
	}

	public void put(String name, String value) {
		NameValuePair pair = new BasicNameValuePair(name, value);
		list.add(pair);
	}

	/**
	 * Removes only the first entry whose name matches and returns it, or returns null when none
	 * matches; returning right after list.remove means the iterator is never advanced over the
	 * changed list.
	 */
	public NameValuePair removeByName(String name) {
		Iterator<NameValuePair> iterator = list.iterator();
		NameValuePair removePair;
		while (iterator.hasNext()) {
			removePair = iterator.next();
			if (removePair.getName().equals(name)) {
				list.remove(removePair);
				return removePair;
			}
		}
		removePair = null;
		return removePair;
	}

	public String toStr() {
		return ListToString(list);
	}
}
