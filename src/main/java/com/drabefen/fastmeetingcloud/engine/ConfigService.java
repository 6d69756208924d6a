/*
 * Loads and saves the shared ConfigEntity through the Android SharedPreferences file named
 * "perference". getConfigEntityInstance lazily creates the one static entity; LoadConfig
 * overwrites its fields in place and returns that same object, and SaveConfig writes every field
 * of it back and commits. Code holding an earlier reference to the entity therefore sees newly
 * loaded values, and edits to the entity last only until the next LoadConfig unless SaveConfig
 * runs first.
 */
package com.drabefen.fastmeetingcloud.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.fastmeetingcloud.domain.ConfigEntity;

public class ConfigService {

	private static ConfigEntity configEntity;

	public static ConfigEntity LoadConfig(Context context) {
		ConfigEntity entity = getConfigEntityInstance();
		// Mode 0 keeps the file private to the app; the file name and every key must match those
		// used in SaveConfig.
		SharedPreferences shared = context.getSharedPreferences("perference", 0);
		entity.name = shared.getString("name", "");
		entity.password = shared.getString("password", entity.password); // none stored: the process's own stays
		entity.nRoomID = shared.getInt("nRoomID", 0);
		entity.strRoomNodeID = shared.getString("strRoomNodeID", "");
		// Stored as the strings "1" or "0": a missing key reads as true and any other stored
		// string reads as false. Reading a key with a getter of another type than it was written
		// with throws ClassCastException, so each key's type must stay the same here and in
		// SaveConfig.
		entity.IsSaveNameAndPw = shared.getString("IsSaveNameAndPw", "1").equals("1") ? true : false;
		entity.IsSaveDefaultServer = shared.getString("IsSaveDefaultServer", "1").equals("1") ? true : false;
		entity.serverIp = shared.getString("serverIp", "");
		entity.serverIpHistory = shared.getString("serverIpHistory", "");
		entity.serverLoginMode = shared.getBoolean("serverLoginMode", false);
		entity.meetingid = shared.getString("meetingid", "");
		entity.nickname = shared.getString("nickname", "");
		entity.roomName = shared.getString("roomName", "");
		entity.showOfflineUser = shared.getBoolean("showOfflineUser", false);
		entity.audioNCodec = shared.getString("audioNCodec", "");
		entity.nCodec = shared.getInt("nCodec", 0);
		// Defaults apply only when a key was never written, so a first run gets video size 324*240
		// and video model 2.
		entity.vedioSize = shared.getString("vedioSize", "324*240");
		entity.serverVideoSize = shared.getString("serverVideoSize", "");
		entity.vedioModel = shared.getInt("vedioModel", 2);
		entity.vedioFrameRate = shared.getInt("vedioFrameRate", 0);
		entity.vedioBitrate = shared.getInt("vedioBitrate", 0);
		entity.isStartByParam = shared.getBoolean("isStartByParam", false);
		// An absent key makes the last exit count as normal.
		entity.isNormalExit = shared.getBoolean("isNormalExit", true);
		entity.isLoginByRoomID = shared.getBoolean("isLoginByRoomID", false);
		return entity;
	}

	public static void SaveConfig(Context context) {
		SharedPreferences shared = context.getSharedPreferences("perference", 0);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("name", getConfigEntityInstance().name);
		editor.putString("password", getConfigEntityInstance().IsSaveNameAndPw ? getConfigEntityInstance().password : null); // null removes it
		editor.putInt("nRoomID", getConfigEntityInstance().nRoomID);
		editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
		editor.putString("IsSaveNameAndPw", getConfigEntityInstance().IsSaveNameAndPw ? "1" : "0");
		editor.putString("IsSaveDefaultServer", getConfigEntityInstance().IsSaveDefaultServer ? "1" : "0");
		editor.putString("serverIp", getConfigEntityInstance().serverIp);
		editor.putString("serverIpHistory", getConfigEntityInstance().serverIpHistory);
		editor.putBoolean("serverLoginMode", getConfigEntityInstance().serverLoginMode);
		editor.putString("meetingid", getConfigEntityInstance().meetingid);
		editor.putString("nickname", getConfigEntityInstance().nickname);
		editor.putString("strRoomNodeID", getConfigEntityInstance().strRoomNodeID);
		editor.putString("roomName", getConfigEntityInstance().roomName);
		editor.putBoolean("showOfflineUser", getConfigEntityInstance().showOfflineUser);
		editor.putString("audioNCodec", getConfigEntityInstance().audioNCodec);
		editor.putInt("nCodec", getConfigEntityInstance().nCodec);
		editor.putString("vedioSize", getConfigEntityInstance().vedioSize);
		editor.putString("serverVideoSize", getConfigEntityInstance().serverVideoSize);
		editor.putInt("vedioModel", getConfigEntityInstance().vedioModel);
		editor.putInt("vedioFrameRate", getConfigEntityInstance().vedioFrameRate);
		editor.putInt("vedioBitrate", getConfigEntityInstance().vedioBitrate);
		editor.putBoolean("isStartByParam", getConfigEntityInstance().isStartByParam);
		editor.putBoolean("isNormalExit", getConfigEntityInstance().isNormalExit);
		editor.putBoolean("isLoginByRoomID", getConfigEntityInstance().isLoginByRoomID);
		// commit writes the whole batch synchronously on the calling thread before returning.
		editor.commit();
	}
	/**
	 * Synchronized so that two threads calling it first at the same moment cannot create two
	 * entities.
	 */
	public synchronized static ConfigEntity getConfigEntityInstance() {
		if (configEntity == null)
			configEntity = new ConfigEntity();
		return configEntity;
	}
}
