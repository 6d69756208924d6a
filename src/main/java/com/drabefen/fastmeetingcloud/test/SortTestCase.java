/*
 * Test that builds three room responses with user counts 0, 5 and 1 and logs their names in
 * insertion order. It sorts nothing and has no assertions, so it passes unless a call throws.
 */
package com.drabefen.fastmeetingcloud.test;

import android.test.AndroidTestCase;
import android.util.Log;

import com.drabefen.fastmeetingcloud.detail.RoomInfoResponce;

import java.util.ArrayList;
import java.util.List;

public class SortTestCase extends AndroidTestCase {
	private static final String TAG = "MyTest";
	public void testSave() throws Throwable {
		List<RoomInfoResponce> list = new ArrayList<RoomInfoResponce>();
		RoomInfoResponce responce = new RoomInfoResponce();
		responce.setCurUserCount(0);
		responce.setRoomName("111111");
		list.add(responce);
		
		responce = new RoomInfoResponce();
		responce.setCurUserCount(5);
		responce.setRoomName("2222222");
		list.add(responce);
		
		responce = new RoomInfoResponce();
		responce.setCurUserCount(1);
		responce.setRoomName("3333333333333");
		list.add(responce);
		
		for (RoomInfoResponce roomInfoResponce : list) {
			Log.v(TAG, roomInfoResponce.getRoomName());
		}
	}
}
