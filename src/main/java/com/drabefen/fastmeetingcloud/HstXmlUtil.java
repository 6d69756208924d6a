/*
 * Saves and reads app settings and session values under fixed keys in one SharedPreferences file
 * through a single PreferenceStore. getPreferences builds that store on first use from the context
 * it receives, and each accessor goes through it. Setters return at once for a null context, and
 * several string setters also ignore empty text, which keeps the earlier value. Getters return a
 * fixed fallback for a null context and a default for a missing key; in a few getters these two
 * differ. setVersion and getIntroduceNeed feed isFirstLaunchOrUpgrade, which compares the stored
 * version name with the installed one.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.drabefen.log.Logger;

public class HstXmlUtil {
    private static final String TAG = "XmlUtil";

	/**
	 * Created once by getPreferences; volatile so the unlocked null check sees a fully built
	 * store.
	 */
	private static volatile PreferenceStore sharedInstance;
	/**
	 * The one SharedPreferences file, opened in private mode, that holds every key below.
	 */
	private static String prefsName = "HstXml";

	/**
	 * These key strings are what is written to storage, so changing any value makes previously
	 * saved data unreachable under the new key.
	 */
	private static String keySpeech = "speech";

	private static String keySoundSwitch = "soundSwitch";

	private static String keyReceiveVideo = "receiveVideo";

	private static String keyFirstTryoutDialog = "firstTryoutDialog";

	private static String keyFirstShowPopup = "firstShowPopup";

	private static String keyNativeCrash = "nativeCrash";
	
	private static String keyNeedUpdate = "needUpdate";


	private static String keyUsername = "username";

	private static String keyUserId = "userId";

	private static String keyUserLevel = "userLevel";

	private static String keyRoomId = "room_id";

	private static String keyRoomName = "room_name";

	private static String keyNickName = "nick_name";

	private static String keyCrashTime = "crash_time";

	private static String keyApkType = "apk_type";
	
	private static String keyAccountSave = "accountSave";

	private static String keyIntroduceNeed = "introduceNeed";

	private static String keyVersion = "version";

	private static String keyMainGuide = "mainGuide";

	private static String keyMardGuide = "mardGiude";

	private static String keyChatMsg = "chatMsg";

	private static String keyDataNetRemind = "dataNetRemind";

	private static String keyDeviceId = "deviceId";

	private static String keyPostCrashFile = "postCrashFile";

	/**
	 * Guards the one-time creation in getPreferences.
	 */
	private static final Object lock = new Object();

    /**
     * getApkType reads false when this was never set.
     */
    public static void setApkType(Context context, boolean isOuterApk){
        if (context == null){
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putBoolean(keyApkType, isOuterApk);
    }
    
    /**
     * Stores wall-clock time in milliseconds; getCrashTime reads -1 when nothing was stored.
     */
    public static void setCrashTime(Context context) {
        if (context == null) {
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putLong(keyCrashTime, System.currentTimeMillis());
    }

	/**
	 * 持久化nick name
	 */
	public static void setNickName(Context context, String name) {
		// Empty names are ignored, so the previously stored nickname survives.
		if (context == null || TextUtils.isEmpty(name)) {
			return;
		}
		PreferenceStore pref = getPreferences(context);
        pref.putString(keyNickName, name);
	}

	public static void setRoomId(Context context, String roomId){
        if (context == null || TextUtils.isEmpty(roomId)){
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putString(keyRoomId, roomId);
    }
	
	public static void setRoomName(Context context, String roomName) {
        if (context == null || TextUtils.isEmpty(roomName)){
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putString(keyRoomName, roomName);
    }
	
	public static void setUserId(Context context, String userId) {
        // Unlike most string setters, there is no emptiness check, so an empty id replaces the
        // stored one.
        if (context == null){
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putString(keyUserId, userId);
    }
	
	public static void setUserLevel(Context context, String userLevel) {
        if (context == null || TextUtils.isEmpty(userLevel)){
            return;
        }
        PreferenceStore pref = getPreferences(context);
        pref.putString(keyUserLevel, userLevel);
    }
	
	/**
	 * keyUsername持久化
	 */
	public static void setUsername(Context context, String username){
        if (context == null || TextUtils.isEmpty(username)){
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putString(keyUsername, username);
    }
	
	public static void setAccountSave(Context context, String jsonStri){
	    // No emptiness check here; getAccountSave then reads empty text when nothing was saved but
	    // null for a null context.
	    if (context == null){
            return;
        }
	    PreferenceStore pref = getPreferences(context);
        pref.putString(keyAccountSave, jsonStri);
	}

	public static void setChatMsg(Context context, String time) {
		if (context == null) {
			return;
		}

		PreferenceStore pref = getPreferences(context);
		pref.putString(keyChatMsg, time);
	}

	/**
	 * getDataNetRemind defaults to true, so the reminder stays on until false is stored.
	 */
	public static void setDataNetRemind(Context context, boolean b) {
		if (context == null) {
			return;
		}

		PreferenceStore pref = getPreferences(context);
		pref.putBoolean(keyDataNetRemind, b);
	}

	public static void setDeviceId(Context context, String deviceId) {
		if (context == null || TextUtils.isEmpty(deviceId)) {
			return;
		}

		PreferenceStore pref = getPreferences(context);
		pref.putString(keyDeviceId, deviceId);
	}

	public static void setFirstShowPopup(Context context, boolean b) {
        if (context == null) {
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putBoolean(keyFirstShowPopup, b);
    }
	
	public static void setFirstTryoutDialog(Context context, boolean b) {
        if (context == null) {
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putBoolean(keyFirstTryoutDialog, b);
    }
	
	/**
	 * getIntroduceNeed defaults to true, which keeps isFirstLaunchOrUpgrade true until false is
	 * stored.
	 */
	public static void setIntroduceNeed(Context context, boolean b) {
	    if (context == null){
            return;
        }
	    PreferenceStore pref = getPreferences(context);
        pref.putBoolean(keyIntroduceNeed, b);
	}

	/**
	 * getMainGuide reads false for a missing key but true for a null context.
	 */
	public static void setMainGuide(Context context, boolean b) {
		if (context == null) {
			return;
		}
		PreferenceStore pref = getPreferences(context);
		pref.putBoolean(keyMainGuide, b);
	}
	
	public static void setMardGuide(Context context, boolean b) {
		if (context == null) {
			return;
		}
		
		PreferenceStore pref = getPreferences(context);
        pref.putBoolean(keyMardGuide, b);
    }

	public static void setNativeCrashFlag(Context context, boolean b) {
		if (context == null) {
			return;
		}
		// Writes are logged so changes to this flag can be matched with the logged reads in
		// getNativeCrashFlag.
		Logger.info(TAG, "setNativeCrashFlag() flag=" + b);
		PreferenceStore pref = getPreferences(context);
		pref.putBoolean(keyNativeCrash, b);
	}

	public static void setNeedUpdate(Context context, boolean b) {
		if (context != null) {
			PreferenceStore pref = getPreferences(context);
			pref.putBoolean(keyNeedUpdate, b);
		}
	}

	public static void setPostCrashFile(Context context, String fileName) {
		if (context == null || TextUtils.isEmpty(fileName)) {
			return;
		}

		PreferenceStore pref = getPreferences(context);
		pref.putString(keyPostCrashFile, fileName);
	}

	public static void setReceiveVideo(Context context, int receiveVideoType){
	    if (context == null){
            return;
        }
        
        // only the types 0, 1 and 2 are stored
        if (0 != receiveVideoType
                && 1 != receiveVideoType
                && 2 != receiveVideoType) {
            return;
        }
        
        // getReceiveVideo falls back to 2 for a missing key and for a null context.
        PreferenceStore pref = getPreferences(context);
        pref.putInt(keyReceiveVideo, receiveVideoType);
    }

	public static void setSoundSwitch(Context context, boolean b){
	    if (context == null){
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putBoolean(keySoundSwitch, b);
	}

	public static void setSpeech(Context context, boolean b){
	    if (context == null){
            return;
        }
        PreferenceStore pref = getPreferences(context);
        pref.putBoolean(keySpeech, b);
	}

	/**
	 * Records the installed version name for the next isFirstLaunchOrUpgrade check; if the package
	 * lookup fails, empty text is stored, which that check treats as no earlier version.
	 */
	public static void setVersion(Context context){
	    if (context == null){
            return;
        }
        
        PreferenceStore pref = getPreferences(context);
        pref.putString(keyVersion, getAppVersionName(context));
    }

	// true when the introduction is still needed or the stored version differs from the installed one
	public static boolean isFirstLaunchOrUpgrade(Context context) {
		boolean isFirstLaunch = getIntroduceNeed(context);
		String currentVersion = getAppVersionName(context);
		String lastVersion = getVersion(context);
		// Worked cases: stored "1.2" with installed "1.3" gives true; nothing stored gives true;
		// stored "1.2" with an empty installed name gives false, because the fallback branch only
		// tests whether the stored name is empty.
		boolean isUpgrade = !TextUtils.isEmpty(lastVersion) && !TextUtils.isEmpty(currentVersion) ?
				!currentVersion.equals(lastVersion) : TextUtils.isEmpty(lastVersion);
		return isFirstLaunch || isUpgrade;
	}



	public static String getAccountSave(Context context){
	    if (context == null){
	        return null;
	    }
	    
	    PreferenceStore pref = getPreferences(context);
        return pref.getString(keyAccountSave, "");
	}
	
	public static boolean getApkType(Context context){
        if (context == null){
            return false;
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getBoolean(keyApkType, false);
    }

	/**
	 * Any exception from the package lookup is logged and leaves the empty default.
	 */
	private static String getAppVersionName(Context context) {
		if (context == null) {
			return "";
		}
		String versionName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			Logger.error(TAG, "catch exception");
		}

		return versionName;
	}

	public static String getChatMsg(Context context) {
		if (context == null) {
			return null;
		}
		PreferenceStore pref = getPreferences(context);
		return pref.getString(keyChatMsg, "");
	}

    public static long getCrashTime(Context context) {
        if (context == null) {
            return -1;
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getLong(keyCrashTime, -1);
    }

	public static boolean getDataNetRemind(Context context) {
		if (context == null) {
			return true;
		}
		
		PreferenceStore pref = getPreferences(context);
		return pref.getBoolean(keyDataNetRemind, true);
	}

	public static String getDeviceId(Context context){
        if (context == null){
            return "";
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getString(keyDeviceId, "");
    }

	public static boolean getIntroduceNeed(Context context) {
		if (context == null) {
			return true;
		}

		PreferenceStore pref = getPreferences(context);
		return pref.getBoolean(keyIntroduceNeed, true);
	}

	public static boolean getMainGuide(Context context) {
		if (context == null) {
			return true;
		}

		PreferenceStore pref = getPreferences(context);
		return pref.getBoolean(keyMainGuide, false);
	}
	
	/**
	 * Same split as getMainGuide: true for a null context, false for a missing key.
	 */
	public static boolean getMardGuide(Context context) {
		if (context == null) {
			return true;
		}

		PreferenceStore pref = getPreferences(context);
        return pref.getBoolean(keyMardGuide, false);
    }

	/**
	 * Double-checked locking builds the store on the first call, so that call's context must be
	 * non-null because getSharedPreferences is invoked on it; later calls ignore their context and
	 * return the same store.
	 */
	public static PreferenceStore getPreferences(Context context) {

		if (sharedInstance == null) {
			synchronized (lock) {
				if (sharedInstance == null) {
					SharedPreferences settings = context.getSharedPreferences(
							prefsName, Context.MODE_PRIVATE);
					sharedInstance = new PreferenceStore(prefsName);
					sharedInstance.setSharedPreferences(settings);
				}
			}
		}
		return sharedInstance;

	}

	/**
	 * A null context answers true while a missing key answers false.
	 */
	public static boolean getNativeCrashFlag(Context context) {
		if (context == null) {
			return true;
		}
		
		PreferenceStore pref = getPreferences(context);
		boolean flag = pref.getBoolean(keyNativeCrash, false);
		Logger.info(TAG, "getNativeCrashFlag() flag=" + flag);
		return flag;
	}
	
	public static boolean getNeedUpdate(Context context) {
		if (context == null) {
			return false;
		}
		
		PreferenceStore pref = getPreferences(context);
		return pref.getBoolean(keyNeedUpdate, false);
	}

	public static String getNickName(Context context) {
		if (context == null) {
			return "";
		}
		PreferenceStore pref = getPreferences(context);
		return pref.getString(keyNickName, "");
	}

	public static String getPostCrashFile(Context context){
        if (context == null){
            return "";
        }
        PreferenceStore pref = getPreferences(context);
        return pref.getString(keyPostCrashFile, "");
    }

	public static int getReceiveVideo(Context context) {
	    if (context == null){
            return 2;
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getInt(keyReceiveVideo, 2);
    }

	public static String getRoomId(Context context){
	    if (context == null){
	        return "";
	    }
	    PreferenceStore pref = getPreferences(context);
        return pref.getString(keyRoomId, "");
	}
	
	public static String getRoomName(Context context) {
        if (context == null){
            return "";
        }
        PreferenceStore pref = getPreferences(context);
        return pref.getString(keyRoomName, "");
    }
	
	public static boolean getSoundSwitch(Context context) {
        if (context == null){
            return false;
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getBoolean(keySoundSwitch, false);
    }

	public static boolean getSpeech(Context context) {
		if (context == null){
            return false;
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getBoolean(keySpeech, false);
	}
	
	/**
	 * A missing id reads as "-1", the same value returned for a null context.
	 */
	public static String getUserId(Context context) {
		if (context == null) {
			return "-1";
		}
		PreferenceStore pref = getPreferences(context);
		return pref.getString(keyUserId, "-1");
	}
	
	public static String getUserLevel(Context context) {
		if (context == null) {
			return "";
		}
		PreferenceStore pref = getPreferences(context);
		return pref.getString(keyUserLevel, "");
	}
	
	public static String getUsername(Context context) {
		if (context == null){
			return "";
		}
		PreferenceStore pref = getPreferences(context);
		return pref.getString(keyUsername, "");
	}

	public static String getVersion(Context context){
	    if (context == null){
            return "";
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getString(keyVersion, "");
    }
	
	/**
	 * Both first-time flags read true until false is stored, and also for a null context.
	 */
	public static boolean getFirstShowPopup(Context context) {
        if (context == null) {
            return true;
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getBoolean(keyFirstShowPopup, true);
    }
	
	public static boolean getFirstTryoutDialog(Context context) {
        if (context == null) {
            return true;
        }
        
        PreferenceStore pref = getPreferences(context);
        return pref.getBoolean(keyFirstTryoutDialog, true);
    }

}
