package com.drabefen.fastmeetingcloud;

import java.io.Serializable;

/**
 * A file or folder (nFileType 4) of the room's document store, as the legacy engine reports it
 * (messages 350-355) and the document screen hands it back.
 */
public class FileListItem implements Serializable {
	/**
	 * Public fields, filled in directly. Serializable, so an item can travel as an Intent or
	 * Bundle extra.
	 */
	public String strGuidFile;
	public String strGuidParent;
	public String strFileName;
	public String strFileDispalyName;
	/**
	 * 4 marks a folder; other values are files.
	 */
	public int nFileType;
}
