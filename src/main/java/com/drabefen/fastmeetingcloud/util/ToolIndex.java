package com.drabefen.fastmeetingcloud.util;

/**
 * The whiteboard tools a page draws with (wb/CWBPage.setnToolIndex, handed to
 * MeetingCore.wbSelectTool): none, the pen and the eraser (CWBPage's MODEL_NORMAL and MODEL_ERASE).
 */
public class ToolIndex {
	/**
	 * These numbers pass through setnToolIndex unchanged, so renumbering them changes which tool
	 * is selected.
	 */
	public static final int WB_TOOL_NONE = 0;
	public static final int WB_TOOL_PENCIL = 1;
	public static final int WB_TOOL_DELETE = 2;
}
