/*
 * Plain mutable holder for a user, a channel index, a camera name and two IDs.
 */
package com.drabefen.fastmeetingcloud.ui;

import com.drabefen.fastmeetingcloud.RoomUserInfo;

/**
 *  客户端数据交换的公共类
 */
public class DataCommandContact {
	public RoomUserInfo userinfo;
	public int index;
	public String camerName;
	public int camerID;
	public int usrID;
}
