/*
 * Serves as the entry screen. It starts the meeting core, loads the saved configuration, and sends
 * the user to account login, room login, registration or network settings. onCreate runs the
 * analytics and update check, then reads version, product id and server address from the conf XML
 * through SystemInitor. It stores that server address in the configuration. If the last session
 * did not end normally, a dialog offers to rejoin the last room through directStartupRoom. The
 * core then calls onEnterRoom, which opens MainActivity.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.domain.ScreenInfo;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.engine.MeetingBaseEvent;
import com.drabefen.fastmeetingcloud.receiver.CrashApplication;
import com.drabefen.fastmeetingcloud.util.AnalyticsData;
import com.drabefen.fastmeetingcloud.util.DeviceUtil;
import com.drabefen.fastmeetingcloud.util.DialogFactory;
import com.drabefen.fastmeetingcloud.util.NetUtil;
import com.drabefen.fastmeetingcloud.util.SystemInitor;
import com.drabefen.fastmeetingcloud.util.UpdateManager;

/**
 * Registered as the core's base event listener in onCreate; among the callbacks, only onEnterRoom
 * does any work.
 */
public class LoginActivity extends Activity implements MeetingBaseEvent {
	private static final String TAG = "LoginActivity";
	
    /**
     * Server address from SystemInitor, reloaded on every onCreate and passed to
     * directStartupRoom.
     */
    private String strAddrLink;
    /**
     * Meeting id kept as text; Integer.valueOf parses it when rejoining by room ID and throws
     * NumberFormatException if it is not numeric.
     */
    private String strRoomID;
    public String strRoomNodeID = "";
    private String nickname;
    private String roomName;
    
    private String strUserName;
    private String strUserPwd;
    public int nRoomID;
    
    private String productId;
    private String insideVerson;
    
    private Dialog mDialog = null;
    private MeetingCore coreSdk;
    private SystemInitor sysIni;
    private ConfigEntity configEntity;
    private XmlResourceParser xrp;
    
    /**
     * Chooses which directStartupRoom form the rejoin dialog uses: nickname plus room ID, or
     * account name and password plus nRoomID.
     */
    private boolean bLoginByRoomID;
	
	/**
	 * 构造登录提示弹窗
	 */
	private void buildLoginDialog() {
		// The room name was already cut to at most 10 characters in onCreate before it is quoted
		// in the message.
		DeviceUtil.setScreenResolution(this, false);
		String string = getResources().getString(R.string.sys_erro_log_text1)
				+ "\"" + roomName +"\"" + getResources().getString(R.string.sys_erro_log_text2);
		AlertDialog.Builder builder = new CustomerAlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 登录房间
						showRequestDialog();
						if (LoginActivity.this.configEntity.serverLoginMode) {
							// 服务端登录
							coreSdk.setClientInfo(insideVerson, productId, 3);
						} else {
							// 客户端登录
							coreSdk.setClientInfo(insideVerson, productId, 1);
						}

						if (bLoginByRoomID) {
							// The room-ID form passes an empty password string and a final
							// argument of 0; the account form below passes the stored credentials
							// and 1. Both pass the password held by CrashApplication.
							MeetingCore.GetInstance().directStartupRoom(
									strAddrLink, nickname, "",
									Integer.valueOf(strRoomID),
									((CrashApplication) getApplication())
											.getPassword(),
									0);
							MeetingCore.appStep = 3;
						}else {
							MeetingCore.GetInstance().directStartupRoom(
									strAddrLink, strUserName, strUserPwd,
									nRoomID,
									((CrashApplication) getApplication())
											.getPassword(),
									1);
							MeetingCore.appStep = 3;

						}
						
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Marking the exit as normal and saving it stops onCreate from showing
						// this rejoin prompt on the next launch.
						configEntity.isNormalExit = true;
						ConfigService.SaveConfig(LoginActivity.this);
					}
				});
		builder.show();
	}
    
    /**
     * 设置Login图片
     */
    private void setLoginPic() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // A square screen falls through to the landscape logo, because only width strictly less
        // than height counts as portrait.
        if (metrics.widthPixels < metrics.heightPixels) {
            findViewById(R.id.logoImage).setBackgroundResource(R.drawable.landscape_logo_port);
        } else {
            findViewById(R.id.logoImage).setBackgroundResource(R.drawable.landscape_logo_land);
        }

        Log.v(TAG, "DisPlayMetrics-->width=" + ScreenInfo.WIDTH + " height=" + ScreenInfo.HEIGHT + " density=" + metrics.density
                + " dpi=" + metrics.densityDpi);
    }

	/**
	 * 显示请求数据提示框
	 */
	private void showRequestDialog() {
		// Any earlier progress dialog is dismissed first, so only the one referenced by mDialog
		// can be open; onEnterRoom later closes it.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this,
				R.string.loading_login, R.layout.loading);
		mDialog.show();
	}

    @Override
    public void OnConnectMessage() {}
    
    @Override
    public void onConnectLock() {}

    @Override
    public void OnLoginMessage(int msgType, boolean bResult) {}

    @Override
    public void OnSelectRoomListMessage() {}

	public void loginMeetcore() {

		// Same mode selection as login_room and the rejoin dialog: 3 when serverLoginMode is set,
		// otherwise 1.
		if (this.configEntity.serverLoginMode) {
			// 服务端登录
			coreSdk.setClientInfo(insideVerson, productId, 3);
		} else {
			// 客户端登录
			coreSdk.setClientInfo(insideVerson, productId, 1);
		}
		// Without a network only a toast is shown, but the client info set above still stays
		// applied.
		if (NetUtil.isNetworkAvailable(LoginActivity.this)) {				
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, AccountAuthLoginAcitivity.class);
			startActivity(intent);
	
		} else {
			Toast.makeText(LoginActivity.this, R.string.network_is_connet, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void login_account(View view) {
		DeviceUtil.setScreenResolution(this, false);
		loginMeetcore();
	}
	
    /**
     * 登陆按钮事件
     * 
     * @param view
     */
    public void login_room(View view) {
        DeviceUtil.setScreenResolution(this, false);
        if (this.configEntity.serverLoginMode) {
            // 服务端登录
            coreSdk.setClientInfo(insideVerson, productId, 3);
        } else {
            // 客户端登录
            coreSdk.setClientInfo(insideVerson, productId, 1);
        }

        if (NetUtil.isNetworkAvailable(LoginActivity.this)) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, MettingLogin.class);
            startActivity(intent);
        } else {
            Toast.makeText(LoginActivity.this, R.string.network_is_connet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 网络设置
     * 
     * @param view
     */
    public void login_setting(View view) {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, NetSetActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	// When the launch only brings an existing task to the front, this new instance finishes at
    	// once; finishing inside onCreate skips onResume, so the null sysIni is never used there.
    	if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {  
    		finish();
    	} else {

			DeviceUtil.setSceernOrient(this, R.layout.login);
			
			// 统计
			AnalyticsData.init(getApplicationContext());
			AnalyticsData.lacherEvent(getApplicationContext());
			UpdateManager updateManager = UpdateManager.getInstance();
			updateManager.setActivity(LoginActivity.this);
			updateManager.setUpdateMode(0);
			updateManager.checkUpdate(false, false);
	
			DeviceUtil.setScreenResolution(this, false);
			setLoginPic();
	
			// The conf XML must be parsed before the version, product id and server address below
			// can be read from SystemInitor.
			xrp = this.getResources().getXml(R.xml.conf);
			sysIni = SystemInitor.getInstance();
			sysIni.initor(xrp);
			insideVerson = sysIni.getInsideVersion();
			productId = sysIni.getProductId();
	
			Log.v(TAG, "Verson = " + insideVerson + "; productId = " + productId);
	
			// 初始化SDK
			String localPath = getFilesDir().getAbsolutePath();
			coreSdk = MeetingCore.GetInstance();
			coreSdk.init(localPath);
	
			coreSdk.SetHandler();
			// After this call, core events such as onEnterRoom are delivered to this activity.
			coreSdk.SetBaseEvent(this);
	
			configEntity = ConfigService.LoadConfig(this);
			String serverIP = sysIni.getServerAddr();
			// The server address from the conf XML overwrites the saved one on each launch and is
			// persisted right away.
			configEntity.serverIp = serverIP;
			ConfigService.SaveConfig(this); // 保存默认配置地址
			strAddrLink = serverIP;
			strRoomID = configEntity.meetingid;
			nickname = configEntity.nickname;			
			strUserName = configEntity.name;
			strUserPwd = configEntity.password;
			nRoomID = configEntity.nRoomID;
			bLoginByRoomID = configEntity.isLoginByRoomID;
			// Names longer than 10 characters keep their first 7 plus "...": a 12-character name
			// becomes 7 + 3 = 10 characters.
			if (configEntity.roomName.length() > 10) {
				roomName = configEntity.roomName.substring(0, 7 ) + "...";
			} else {
				roomName = configEntity.roomName;
			}
            Log.v(TAG, "客户端登陆模式=" + configEntity.serverLoginMode);
	
			ScreenInfo.DisplayMode = 4;
			// 上次未正常退出时提示重新进入房间
			if (!configEntity.isNormalExit) {
				// Shown only when the saved flag says the last session did not exit normally;
				// cancelling the dialog sets the flag.
				buildLoginDialog();
			}
    	
    	}
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsData.onResume(getApplicationContext());
		// A new parser is fetched on each resume and SystemInitor re-reads the conf XML from it,
		// rather than reusing the one from onCreate.
		xrp = this.getResources().getXml(R.xml.conf);
		sysIni.initor(xrp);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsData.onPause(getApplicationContext());
	}

	@Override
	public void onEnterRoom() {
		// Closes the "logging in" dialog opened by showRequestDialog before moving on to the
		// meeting screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, MainActivity.class);
        startActivity(intent);
	}

    public void registerLaucher(View view) {
        
        DeviceUtil.setScreenResolution(this, false);
        
        // Registration is gated on network availability in the same way as the login buttons, but
        // it does not set client info.
        if (NetUtil.isNetworkAvailable(LoginActivity.this)) {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        } else {
            Toast.makeText(LoginActivity.this, R.string.network_is_connet, Toast.LENGTH_SHORT).show();
        }

    }
    
}
