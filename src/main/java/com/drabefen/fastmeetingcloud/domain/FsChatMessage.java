/*
 * Copies the fields of a received ChatMessage and stamps the copy with the local clock time,
 * formatted as hours, minutes and seconds, e.g. 14:05:09.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.fastmeetingcloud.ChatMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FsChatMessage {
	private static final SimpleDateFormat myFmt = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	public int nSrcUserID;
	public int nDstUserID;
	public int nColor;
	public int nSize;
	public String strMessage;
	public String sendTime;
	
	public FsChatMessage(ChatMessage chatMessage) {
		this.nSrcUserID = chatMessage.nSrcUserID;
		this.nDstUserID = chatMessage.nDstUserID;
		this.nColor = chatMessage.nColor;
		this.nSize = chatMessage.nSize;
		this.strMessage = chatMessage.strMessage;
		// The time is taken when this copy is made, not from the message itself.
		this.sendTime = myFmt.format(new Date());
	}
}
