/*
 * Builds an abstract settings screen: the constructor inflates the layout, binds its rows and
 * checkboxes, loads stored values into the boxes, then wires click and check listeners, while
 * subclasses supply section setup and navigation through abstract hooks. Row clicks either toggle
 * the matching checkbox, whose shared change listener persists the value and may post a BaseDto
 * event, or open dialogs and activities. Events of types 243 and 244 make onEventMainThread
 * re-read stored values into the boxes. Feedback upload runs on a TaskExecutor thread and reports
 * back through a main-looper Handler whose messages drive the progress and result dialogs.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodor.meeting.GlobalConfig;
import com.bravodex.meetingui.MeetingManager;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.activity.HstPersonInfoActivity;
import com.bravodex.meetingui.activity.PermissionsInfoActivity;
import com.bravodex.meetingui.dialog.DialogSysTip;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallSettingDialog;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.NoNetDialog;
import com.drabefen.fastmeetingcloud.dialog.ReceiveDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.RoomIdValidator;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.loginManager.dialog.LoginManagerDialog;
import com.drabefen.fastmeetingcloud.model.Feedback;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.bravodex.meetingui.settings.MeetingSettingsModel;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.CrashFlagUtils;
import com.drabefen.fastmeetingcloud.LoginInfoStore;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.AuthHelper;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.HstXmlUtil;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.ShareUtil;
import com.drabefen.webview.WebViewActivity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置页面ViewLayout
 *
 */

abstract public class SettingLayout extends RelativeLayout implements View.OnClickListener, Handler.Callback {

	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static final String TAG = "Setting";

	/**
	 * One instance is shared by all nine checkboxes and dispatches by comparing buttonView
	 * identity with the fields, so a new checkbox must be bound in bindViews, registered in
	 * initState and given a branch here, or its changes are ignored.
	 */
	private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		/**
		 * Static so it can be passed as a method reference Runnable; posts event type 113 to the
		 * default EventBus.
		 */
		private static void postRefresh() {
			EventBus.getDefault()
					.post(new BaseDto(113));
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Writes both static flags, so every SettingLayout instance and any other reader of
			// them sees the new auto-mute state.
			if (buttonView == autoMuteCheck) {
				normalStart = isChecked;
				receiveAuto = isChecked;
				if (normalStart) {
					// Only switching on schedules the 113 event, 100 ms later on the main thread;
					// switching off posts nothing.
					MainThreadPoster.postDelayed(CheckChangeListener::postRefresh, 100L);
				}
			} else if (buttonView == callSettingCheck) {
				// Stored under the "callSetting" key, which initState, refreshSettings and the 244
				// handler all read back with a default of true.
				ShareUtil.setShare(context, "callSetting", isChecked);
				// Event 244 makes onEventMainThread re-read the key into callSettingCheck; in this
				// instance the box already holds that value, so setChecked does not call this
				// listener again.
				EventBus.getDefault().post(new BaseDto(244));
			} else if (buttonView == echoCancelCheck) {
				// The four audio toggles all post 243, whose handler reloads all four boxes from
				// LoginInfoStore at once.
				LoginInfoStore.setEchoCancelEnabled(isChecked);
				EventBus.getDefault().post(new BaseDto(243));
			} else if (buttonView == noiseCheck) {
				LoginInfoStore.setNoiseSuppressEnabled(isChecked);
				EventBus.getDefault().post(new BaseDto(243));
			} else if ( buttonView == agcCheck) {
				LoginInfoStore.setAgcEnabled(isChecked);
				EventBus.getDefault().post(new BaseDto(243));
			} else if ( buttonView == aecCheck) {
				LoginInfoStore.setAecEnabled(isChecked);
				EventBus.getDefault().post(new BaseDto(243));
			} else if (buttonView == mirrorCheck) {
				// No event is posted for mirroring, and the stored value is read back into the box
				// only in initState.
				LoginInfoStore.setMirrorEnabled(isChecked);
			} else if (buttonView == videoAuthCheck) {
                // Enabling requires prior authorization; otherwise authorization is requested and
                // toggle() unchecks the box, which calls this listener again with isChecked false
                // and stores false through the else branch.
                if (isChecked) {
                    if (authHelper.isAuthorized()) {
                        LoginInfoStore.setVideoAuthEnabled(isChecked);
                    } else {
                        authHelper.requestAuthorization();
                        videoAuthCheck.toggle();
                    }
                } else {
                    // Disabling is stored without any authorization check.
                    LoginInfoStore.setVideoAuthEnabled(isChecked);
                }
            } else if (buttonView == beautyCheck) {
                // Beauty may be turned on only while the virtual background reads as the string
                // "null"; otherwise a tip is shown and toggle() re-enters with false, which writes
                // BEAUTY_LEVEL 0, and the return skips writing 2.
                if (isChecked && !isVirtualBackgroundUnset()) {
                    ToastUtils2.showToast(context, R.string.meetingui_settings_beauty_level_tip);
                    beautyCheck.toggle();
                    return;
                }
                // Level 2 when on, 0 when off; initState and refreshSettings treat any level above
                // 0 as checked.
                MeetingSettingsModel.getInstance().updateSettings("BEAUTY_LEVEL",isChecked ? 2:0);
            }
		}
	}

	// UI -----begin
	protected View receiveRow;

	/**
	 * Constructor context; onClick casts it to Activity for the server-settings transition, so
	 * that branch requires an Activity context.
	 */
	public Context context;

	/**
	 * Created lazily on the main looper in showFeedback before the upload task starts, so
	 * uploadFeedback can post to it from the executor thread.
	 */
	private Handler handler;

	protected TextView videoLevelText;

	private CheckBox autoMuteCheck;
	private CheckBox callSettingCheck;
	private CheckBox echoCancelCheck;
	private CheckBox noiseCheck;
	private CheckBox agcCheck;
	private CheckBox aecCheck;

	private CheckBox mirrorCheck;

	private CheckBox videoAuthCheck;

	private CheckBox beautyCheck;

	/**
	 * Bound to the video_auth_layout id, so clicks on this row reach onClick under that id and
	 * toggle videoAuthCheck, not mirrorCheck.
	 */
	protected View mirrorRow;

	protected View echoRow;
	protected View noiseRowView;
	protected View agcRow;
	protected View aecRow;

	protected View autoMuteRow;

	protected View shareRow;

	protected View callDialogRow;

	protected View startRow;

	protected View passwordRow;

	protected View logRow;
	protected View userCenterRow;

	protected View feedbackRow;

	protected View loginRow;
	protected View permissionsRow;

	/**
	 * Created near the end of initState, so toggleReceiveDialog works only after construction has
	 * finished.
	 */
	private ReceiveDialog receiveDialog;

	protected View helpRow;

	protected View callSettingRowView;

    protected View meetingRow;
    protected View accountRow;
	protected View serverSettingRow;
	/**
	 * Bound to the account_layout id, whose click branch in onClick does nothing.
	 */
	protected View speakerSettingRow;
	protected View advancedRow;
	protected TextView serverModeText;
    protected View hiddenRow;
    protected View lineTwo;
    /**
     * Bound to the mirror_layout id, so clicking it toggles mirrorCheck.
     */
    protected View noiseSettingRow;
    protected View cameraSettingRow;
    protected View lineOne;
    protected View lineThree;
    protected LinearLayout groupOne;
	protected LinearLayout groupTwo;

	protected TextView virtualBgText;

	protected TextView beautyTipText;

    private AuthHelper authHelper;

    /**
     * Created on first need in showSysTip and reused for every later success.
     */
    private DialogSysTip tipDialog;

    /**
     * Failure dialog, created once in showSysTip; its right button restarts the upload through
     * showFeedback.
     */
    private DialogSysTip exitDialog;

    protected View personInfoRow;

	protected View thirdPartyRow;

    private void openPermissionsInfo() {
        Intent intent = new Intent(context, PermissionsInfoActivity.class);
        context.startActivity(intent);
    }

    private void openPersonInfo() {
        Intent intent = new Intent(context, HstPersonInfoActivity.class);
        context.startActivity(intent);
    }

	// UI -----end

	private int currentLevel = 2;

	/**
	 * Static and shared by all instances; reset to true by each constructor and set by the
	 * auto-mute box.
	 */
	public static boolean normalStart = true;

	/**
	 * Static; written together with normalStart by the auto-mute box and never reset here.
	 */
	public static boolean receiveAuto = true;

	public SettingLayout(Context context) {
		this(context, null);
	}

	/**
	 * bindViews must run before initState, which reads the bound views; the abstract hooks called
	 * from initState run before the subclass's own field initializers have run.
	 */
	public SettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		bindViews();
		initState();
	}

	/**
	 * Subclass hooks called once from initState, before the stored values are loaded into the
	 * checkboxes.
	 */
	abstract protected void initSettingsSection();

	protected abstract void openVirtualBackground();

	protected abstract void openAdvanced();

	protected abstract void openLog();

	protected abstract void openCallSettings();

	protected abstract void openHelp();

	public abstract void onNetTypeChanged(int netType);

	protected abstract void initNetwork();

	protected abstract void initMeeting();

	protected abstract void initUser();

	/**
	 * True when the configured virtual background is the literal string "null"; used to allow
	 * turning beauty on.
	 */
	private boolean isVirtualBackgroundUnset() {
		return GlobalConfig.getInstance().getVirtualBackground().equals("null");
	}

	/**
	 * Re-reads the stored receive level before each show, so the dialog reflects the current value
	 * and not the one read at construction.
	 */
	private void toggleReceiveDialog() {
		if (receiveDialog.isShowing()) {
			receiveDialog.dismiss();
		} else {
			currentLevel = HstXmlUtil.getReceiveVideo(context);
			receiveDialog.checkReceiveType(currentLevel);
			receiveDialog.show();
		}
	}

    /**
     * true shows a success tip dismissed by its left button; false shows a failure dialog with
     * cancel and retry, where retry calls showFeedback to start a new upload.
     */
    private void showSysTip(boolean flag) {
        if (flag) {
            if (tipDialog == null) {
                tipDialog = new DialogSysTip(context, AppResources.StyleRes.common_dialog_style);
                tipDialog.setTipTextRes(AppResources.StringRes2.upload_success_tip);
                tipDialog.hideBottomButtons();
                tipDialog.setLeftButtonTextRes(AppResources.StringRes2.confirm);
                tipDialog.setButtonClickListener(new DialogSysTip.IOnClickListener() {
                    @Override
                    public void leftButtonClick() {
                        if (tipDialog != null)
                            tipDialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick() {
                    }
                });
            }
            tipDialog.show();
        } else {
            if (exitDialog == null) {
                exitDialog = new DialogSysTip(context, AppResources.StyleRes.common_dialog_style);
                exitDialog.setTipTextRes(AppResources.StringRes2.upload_failed_tip);
                exitDialog.setLeftButtonTextRes(AppResources.StringRes2.cancel);
                exitDialog.setRightButtonTextRes(AppResources.StringRes2.retry);
                exitDialog.setButtonClickListener(new DialogSysTip.IOnClickListener() {
                    @Override
                    public void leftButtonClick() {
                        if (exitDialog != null)
                            exitDialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick() {
                        showFeedback();
                    }
                });
            }
            exitDialog.show();
        }
    }

    /**
     * attachToRoot is true, so the returned view is this layout and each lookup searches the
     * inflated children; the casts assume the layout's widget types.
     */
    private void bindViews() {
		View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes.setting_layout, this, true);
		serverSettingRow = view.findViewById(AppResources.IdRes.setting_server_layout);
		meetingRow = view.findViewById(AppResources.IdRes.meeting_view);
		callSettingRowView = view.findViewById(AppResources.IdRes.callSetting_layout);
		virtualBgText = (TextView) view.findViewById(AppResources.IdRes.tv_virtual_bg);
		noiseRowView = view.findViewById(AppResources.IdRes.noise_Layout);
		echoRow = view.findViewById(AppResources.IdRes.echo_layout);
		agcRow = view.findViewById(AppResources.IdRes.agc_layout);
		speakerSettingRow = view.findViewById(AppResources.IdRes.account_layout);
		aecRow = view.findViewById(AppResources.IdRes.aec_layout);
		autoMuteRow = view.findViewById(AppResources.IdRes.auto_mute_layout);
		receiveRow = view.findViewById(AppResources.IdRes.receive_layout);
		startRow = view.findViewById(AppResources.IdRes.start_meeting_layout);
		callDialogRow = view.findViewById(AppResources.IdRes.call_dialog_layout);
		advancedRow = view.findViewById(AppResources.IdRes.advanced_layout);
		helpRow = view.findViewById(AppResources.IdRes.help_layout);
		serverModeText = (TextView) view.findViewById(AppResources.IdRes.tv_server_mode);
		videoLevelText = (TextView) view.findViewById(AppResources.IdRes.tv_video_level);
		logRow = view.findViewById(AppResources.IdRes.log_layout);
		shareRow = view.findViewById(AppResources.IdRes.share_layout);
		feedbackRow = view.findViewById(AppResources.IdRes.feedback_layout);
		callSettingCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_call_setting);
		autoMuteCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_auto_mute);
		echoCancelCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_echo);
		noiseCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_noise);
		agcCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_agc);
		aecCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_aec);
		userCenterRow = view.findViewById(AppResources.IdRes.usercenter_layout);
		accountRow = view.findViewById(AppResources.IdRes.account_view);
		loginRow = view.findViewById(AppResources.IdRes.login_layout);
		groupOne = (LinearLayout) view.findViewById(AppResources.IdRes.group_one_layout);
		groupTwo = (LinearLayout) view.findViewById(AppResources.IdRes.group_two_layout);
		lineTwo = view.findViewById(AppResources.IdRes.line_two);
		lineOne = view.findViewById(AppResources.IdRes.line_one);
		lineThree = view.findViewById(AppResources.IdRes.line_three);
		hiddenRow = view.findViewById(AppResources.IdRes.hidden_view);
		cameraSettingRow = view.findViewById(AppResources.IdRes.camera_setting_view);
		passwordRow = view.findViewById(AppResources.IdRes.password_view);
		noiseSettingRow = view.findViewById(AppResources.IdRes.mirror_layout);
		mirrorCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_mirror);
		mirrorRow = view.findViewById(AppResources.IdRes.video_auth_layout);
		beautyTipText = (TextView) view.findViewById(AppResources.IdRes.tv_beauty_tip);
		videoAuthCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_video_auth);
		beautyCheck = (CheckBox) view.findViewById(AppResources.IdRes.cb_beauty);
		personInfoRow = view.findViewById(AppResources.IdRes.person_info_layout);
		thirdPartyRow = view.findViewById(AppResources.IdRes.tv_third_party_list);
		permissionsRow = view.findViewById(AppResources.IdRes.permissions);
	}

    private void initState() {
		// Initialised before the subclass hooks run and before the beauty box's listener can call
		// updateSettings.
		MeetingSettingsModel.getInstance().initSettings(getContext());

		// Resets the static flag on every construction; autoMuteCheck itself is not loaded from
		// storage here and keeps its layout default.
		normalStart = true;
        authHelper = new AuthHelper(getContext());

		initSettingsSection();

		initUser();

		initMeeting();

		initNetwork();

		// The boxes are filled before the listener is attached further down, so loading stored
		// values neither writes them back nor posts events.
		boolean isOpenCallSettings = ShareUtil.getBoolean(context,
					"callSetting", true);
			callSettingCheck.setChecked(isOpenCallSettings);
		echoCancelCheck.setChecked(LoginInfoStore.isEchoCancelEnabled());
		noiseCheck.setChecked(LoginInfoStore.isNoiseSuppressEnabled());
		agcCheck.setChecked(LoginInfoStore.isAgcEnabled());
		aecCheck.setChecked(LoginInfoStore.isAecEnabled());
        authHelper = new AuthHelper(getContext());
		mirrorCheck.setChecked(LoginInfoStore.isMirrorEnabled());
		// Checked only when authorization is held and the stored flag is on;
		// onWindowVisibilityChanged repeats this check.
		videoAuthCheck.setChecked(authHelper.isAuthorized() && LoginInfoStore.isVideoAuthEnabled());
		beautyCheck.setChecked(GlobalConfig.getInstance().getBeautyLevel() > 0);
		// Every row sends its clicks to onClick, which dispatches on the clicked view's id.
		serverSettingRow.setOnClickListener(this);

		receiveRow.setOnClickListener(this);

		startRow.setOnClickListener(this);

		callDialogRow.setOnClickListener(this);

		advancedRow.setOnClickListener(this);

		logRow.setOnClickListener(this);

		shareRow.setOnClickListener(this);

		feedbackRow.setOnClickListener(this);

		userCenterRow.setOnClickListener(this);

		loginRow.setOnClickListener(this);

		helpRow.setOnClickListener(this);

		virtualBgText.setOnClickListener(this);

		callSettingRowView.setOnClickListener(this);
		echoRow.setOnClickListener(this);
		noiseRowView.setOnClickListener(this);
		agcRow.setOnClickListener(this);
		aecRow.setOnClickListener(this);
		autoMuteRow.setOnClickListener(this);
		speakerSettingRow.setOnClickListener(this);
		noiseSettingRow.setOnClickListener(this);
        mirrorRow.setOnClickListener(this);
        personInfoRow.setOnClickListener(this);
		thirdPartyRow.setOnClickListener(this);
        permissionsRow.setOnClickListener(this);
		// From here on, any setChecked that changes a box's state, including those in
		// refreshSettings, runs this listener and persists the value.
		CheckChangeListener listener = new CheckChangeListener();

		callSettingCheck.setOnCheckedChangeListener(listener);

		autoMuteCheck.setOnCheckedChangeListener(listener);

		echoCancelCheck.setOnCheckedChangeListener(listener);
		noiseCheck.setOnCheckedChangeListener(listener);
        mirrorCheck.setOnCheckedChangeListener(listener);
        videoAuthCheck.setOnCheckedChangeListener(listener);
        beautyCheck.setOnCheckedChangeListener(listener);
		agcCheck.setOnCheckedChangeListener(listener);
		aecCheck.setOnCheckedChangeListener(listener);
        receiveDialog = new ReceiveDialog(context, ThemeUtils.getDialogTheme(getContext()));
        // Gives the dialog a back-reference to this layout.
        receiveDialog.setSettingLayout(this);
        currentLevel = HstXmlUtil.getReceiveVideo(context);
        receiveDialog.checkReceiveType(currentLevel);

		// Applies server-dependent row visibility once at construction; refreshSettings applies it
		// again.
		updateServerViews();
		Logger.info(TAG, "isStartRobotService:" + true);
	}

	/**
	 * Opens the in-app web view on a fixed page with a title bar showing the localised third-party
	 * list title.
	 */
	protected void openThirdPartyList() {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", "http://www.vendor.example/thirdpartylist.html");
		intent.putExtra("title", context.getString(AppResources.StringRes2.third_party_list));
		intent.putExtra("isShowTitle", true);
		context.startActivity(intent);
	}

	private void showFeedback() {
        // Without a network it shows a no-network dialog and returns before creating the handler
        // or starting any upload.
        if (!NetUtils.isNetworkAvailable()) {
            NoNetDialog noNetDialog = new NoNetDialog(context, AppResources.StyleRes.common_dialog_style);
            noNetDialog.show();
            return;
        }
        if (handler == null)
            handler = new Handler(Looper.getMainLooper(), this);
        if (feedback == null)
            feedback = new Feedback(context);

        if (uploadDialog == null) {
            uploadDialog = new DialogSysTip(context);
            uploadDialog.hideBottomBar();
            // Not cancelable, so it stays up until handleMessage dismisses it on message 102 or
            // 103.
            uploadDialog.setCancelable(false);
            uploadDialog.setTipText(context.getString(AppResources.StringRes2.uploading));
        }
        uploadDialog.show();

		// The upload runs off the main thread; its outcome returns as messages to handleMessage
		// through handler.
		TaskExecutor.getInstance().execute(this::uploadFeedback);
	}

	private   DialogSysTip uploadDialog;

	private   Feedback feedback;

	/**
	 * Appends the URI-encoded access token and origin=android to the address from ServerManager
	 * with a leading "?", which assumes the address has no query string.
	 */
	private void openUserCenter() {
		String serverAddress = ServerManager.getInstance().getAddress("WS_USER_CENTER");
		Logger.error(TAG, serverAddress);
		// 通过服务器地址将用户引导到用户中心
		serverAddress += "?accessToken=" + Uri.encode(PlatformConfig.getInstance().getToken()) + "&origin=android";
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", serverAddress);
		context.startActivity(intent);
	}


    @Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.IdRes.setting_server_layout) {
			Intent intent = new Intent(context, ServerSettingActivity.class);
			// The cast below throws ClassCastException if the layout was built with a non-Activity
			// context.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(AppResources.AnimRes.zoom_enter,
					AppResources.AnimRes.zoom_exit);

		} else if (id == AppResources.IdRes.receive_layout) {
			toggleReceiveDialog();

		} else if (id == AppResources.IdRes.start_meeting_layout) {
			openCallSettings();

		} else if (id == AppResources.IdRes.advanced_layout) {
			openAdvanced();

		} else if (id == AppResources.IdRes.help_layout) {
			openHelp();

		} else if (id == AppResources.IdRes.log_layout) {
			openLog();

		} else if (id == AppResources.IdRes.feedback_layout) {
			showFeedback();

		} else if (id == AppResources.IdRes.call_dialog_layout) {
			CallSettingDialog csd = new CallSettingDialog(context);
			csd.show();

		} else if (id == AppResources.IdRes.usercenter_layout) {
			openUserCenter();

		} else if (id == AppResources.IdRes.share_layout) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT,
					"https://www.vendor.example/Download.html");
			shareIntent.setType("text/html");
			context.startActivity(Intent.createChooser(shareIntent,
					context.getString(AppResources.StringRes2.share_title)));

		} else if (id == AppResources.IdRes.login_layout) {
            // With a current user, logs in automatically with an empty password; otherwise asks
            // for a password first.
            if (PlatformConfig.getInstance().getCurrentUserInfo() != null) {
                startLogin("", true);
            } else {
                showPasswordDialog();
            }
		} else if (id == AppResources.IdRes.callSetting_layout) {
			// Row clicks only toggle the box; persisting and event posting happen in
			// CheckChangeListener.
			callSettingCheck.toggle();

		} else if (id == AppResources.IdRes.echo_layout) {
			echoCancelCheck.toggle();

		} else if (id == AppResources.IdRes.noise_Layout) {
			noiseCheck.toggle();

		} else if (id == AppResources.IdRes.agc_layout) {
			agcCheck.toggle();
		} else if (id == AppResources.IdRes.aec_layout) {
			aecCheck.toggle();
		} else if (id == AppResources.IdRes.auto_mute_layout) {
			autoMuteCheck.toggle();
		} else if (id == AppResources.IdRes.account_layout){
			// this row has no click action
		} else if (id == AppResources.IdRes.mirror_layout) {
            mirrorCheck.toggle();
		} else if (id == AppResources.IdRes.video_auth_layout) {
            videoAuthCheck.toggle();
		} else if (id == AppResources.IdRes.person_info_layout) {
            openPersonInfo();
        } else if (id == AppResources.IdRes.tv_third_party_list){
			openThirdPartyList();
		} else if (id == AppResources.IdRes.permissions) {
            openPermissionsInfo();
		} else if (id == AppResources.IdRes.tv_virtual_bg) {
            // Opening virtual background needs beauty level 0, the counterpart of the gate that
            // blocks beauty while a virtual background is set.
            if (GlobalConfig.getInstance().getBeautyLevel() == 0) {
                openVirtualBackground();
            } else {
                ToastUtils2.showToast(getContext(), R.string.meetingui_settings_virtual_background_tip);
            }
		}
	}

	/**
	 * With no threadMode given, EventBus calls this on the posting thread; the posts in
	 * CheckChangeListener come from the UI thread.
	 */
	@Subscribe
	public void onEventMainThread(BaseDto event) {
		switch (event.getType()) {
		case 244:
			boolean ischeck = ShareUtil.getBoolean(context, "callSetting", true);
			callSettingCheck.setChecked(ischeck);
			break;
		case 243:
			// Reloads all four audio boxes; any that change run CheckChangeListener, which stores
			// the same value again and posts 243 once more.
			echoCancelCheck.setChecked(LoginInfoStore.isEchoCancelEnabled());
			noiseCheck.setChecked(LoginInfoStore.isNoiseSuppressEnabled());
			agcCheck.setChecked(LoginInfoStore.isAgcEnabled());
			aecCheck.setChecked(LoginInfoStore.isAecEnabled());
			break;

		default:
			break;
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Re-reads on each return to visible so the box matches authorization granted or revoked
		// while the window was hidden.
		if (visibility == View.VISIBLE) {
            videoAuthCheck.setChecked(authHelper.isAuthorized() && LoginInfoStore.isVideoAuthEnabled());
		}
	}

	/**
	 * Maps 0, 1 and 2 to low, medium and high; any other level leaves the text unchanged.
	 */
	public void setVideoLevelText(int level) {
		switch (level) {
		case 0:
			videoLevelText.setText(context
					.getString(AppResources.StringRes2.video_level_low));
			break;

		case 1:
			videoLevelText.setText(context
					.getString(AppResources.StringRes2.video_level_medium));
			break;
		case 2:
			videoLevelText.setText(context
					.getString(AppResources.StringRes2.video_level_high));
			break;
		}
	}

	/**
	 * Re-reads stored state into the views; since the listener is attached, a box whose stored
	 * value differs from its state writes it back and may post its event.
	 */
	public void refreshSettings() {

		if (ServerManager.getInstance().isManualSetup()) {
			serverModeText.setText(context
					.getString(AppResources.StringRes2.server_mode_manual));
		} else
			serverModeText.setText(context
					.getString(AppResources.StringRes2.server_mode_auto));
		updateServerViews();
		currentLevel = HstXmlUtil.getReceiveVideo(context);
		setVideoLevelText(currentLevel);
		echoCancelCheck.setChecked(LoginInfoStore.isEchoCancelEnabled());
		noiseCheck.setChecked(LoginInfoStore.isNoiseSuppressEnabled());
		agcCheck.setChecked(LoginInfoStore.isAgcEnabled());
		aecCheck.setChecked(LoginInfoStore.isAecEnabled());

		callSettingCheck.setChecked(ShareUtil.getBoolean(context,
					"callSetting", true));
        beautyCheck.setChecked(GlobalConfig.getInstance().getBeautyLevel() > 0);
	}

	private void updateServerViews() {
		// When the current server is not the FM server the third-party row is hidden; the other
		// branch leaves that row's visibility as it was.
		if (!ServerManager.getInstance().isCurFMServer()) {
			loginRow.setVisibility(View.GONE);
			thirdPartyRow.setVisibility(GONE);
		} else {
			if (MeetingManager.getInstance().isEnabled()) {
				loginRow.setVisibility(View.GONE);
			} else {
				loginRow.setVisibility(View.GONE);
			}
		}
	}

	public void startLogin(String password, boolean isAutoLogin) {
		// Auto-login stops with an offline toast when PaaS is enabled and the online manager is
		// not online; manual login sets the crash flag instead.
		if (isAutoLogin) {
			if (ConfigManager.getInstance().isPaasEnabled()
                && !PaasOnlineManager.getInstance().isOnline()) {
                ToastUtils2.showMessage(AppResources.StringRes2.offline_tip);
					return;
			}

		} else {
			CrashFlagUtils.setCrashFlag(true);
		}

		joinDemoMeeting(password, isAutoLogin);
		// Runs even when joinDemoMeeting returns early, for example when the network is
		// unavailable.
		GlobalData.setNormalStartEnd(false);
	}

	private void joinDemoMeeting(String password, boolean isAutoLogin) {
		// The string passed in is used as the nickname; when empty, as from the login row's
		// startLogin("", true), it falls back to the current user's display name or "unknown".
		String nickname = password;

		if (nickname.isEmpty()) {
			CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
			if (currentUserInfo != null) {
				nickname =  currentUserInfo.getDisplayName();
			} else {
				nickname = "unknown";
			}
		}

		// Fixed room id, checked by RoomIdValidator and for network availability before it is
		// parsed to a long.
		String roomId = "20088";
		if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(nickname)) {
			return;
		}

		if (!RoomIdValidator.isValid(roomId)) {
            ToastUtils2.showMessage(AppResources.StringRes2.invalid_room_id);
			return;
		}

		if (!NetUtils.isNetworkAvailable()) {
            ToastUtils2.showMessage(AppResources.StringRes2.network_unavailable);
			return;
		}

		Intent intent = new Intent();
		// Put as a long extra, so the id must be numeric for Long.parseLong to succeed.
		intent.putExtra("roomId", Long.parseLong(roomId));
		intent.putExtra("nickname", nickname);
		intent.putExtra("meetingPassword", "");
		// Join parameters: join type 2, save flag on, audio and video both off at join.
		JoinRoomParam params = new JoinRoomParam();
		params.setJoinType(2);
		params.setSaveFlag(true);
		params.setAudioEnable(false);
		params.setVideoEnable(false);
		intent.putExtra("join_param", params);
		intent.setAction("INTENT_ACTION_JOIN_MEETING");
		// The join itself is handed to LoginManagerDialog together with the assembled intent.
		LoginManagerDialog loginDialog = new LoginManagerDialog(getContext());
		loginDialog.joinMeeting(intent);
	}

	/**
	 * mirrorRow is the video-auth row, so this sets the shared group background on the two groups
	 * and that row.
	 */
	public void applyBackground() {
        groupOne.setBackgroundResource(AppResources.DrawableRes2.setting_group_bg);
        groupTwo.setBackgroundResource(AppResources.DrawableRes2.setting_group_bg);
        mirrorRow.setBackgroundResource(AppResources.DrawableRes2.setting_group_bg);
	}


    @Override
	public boolean handleMessage(Message msg) {
        // Messages that arrive after the host activity is gone are ignored; the method always
        // returns false either way.
        Activity activity = ActivityUtils.getActivity(context);
        if (!ActivityUtils.isActivityAlive(activity))
            return false;
        switch (msg.what) {
            // Failure: closes the progress dialog and shows the retry dialog. uploadFeedback sends
            // 102 itself; the other codes arrive through the handler passed to upload2Http.
            case 102: // upload failed, offer a retry
                AppUtils2.logMessage("111111111111111111->20");

                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                showSysTip(false);
                break;
            case 104:
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    // Updates the tip to the progress label followed by "0%" while the dialog is
                    // showing.
                    uploadDialog.setTipText(getContext().getString(AppResources.StringRes2.upload_progress) + "0%");
                }
                break;
            // Success: closes the progress dialog and shows the success tip.
            case 103: // upload finished
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                showSysTip(true);
                break;
            case 101:
                // Sets the progress label without a percentage, even if the dialog is not showing.
                if (uploadDialog != null) {
                    uploadDialog.setTipText(context.getString(AppResources.StringRes2.upload_progress));
                }
                break;
        }
		return false;
	}

	/**
	 * Runs on the executor thread: resets the temp directory, writes a feedback XML, zips the logs
	 * into it, then uploads, reporting through handler.
	 */
	private void uploadFeedback() {
		try {
			File dest = feedback.resetTempDir();
			// A null directory fails fast with 102, so the non-cancelable progress dialog still
			// gets closed.
			if (dest == null) {
                AppUtils2.logMessage("111111111111111111->18");
				handler.sendEmptyMessage(102);

				return;
			}
            feedback.createFeedbackXML(dest, "", "", "User Upload",
					null);
			feedback.zipLogFile(dest);
            feedback.upload2Http(handler);
		} catch (Throwable thr) {
			Logger.error(TAG, thr);
            AppUtils2.logMessage("111111111111111111->19");
			handler.sendEmptyMessage(102);
		}
	}

    /**
     * Does nothing unless the context is an Activity; below API 23 (M) the common dialog style is
     * used, otherwise the input style.
     */
    public void showPasswordDialog() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            InputPasswordDialog dialog;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                dialog = new InputPasswordDialog(activity, AppResources.StyleRes.common_dialog_style);
            } else {
                dialog = new InputPasswordDialog(activity, AppResources.StyleRes.input_dialog_style);
            }

            InputPasswordDialog currentDialog = dialog;
            dialog.setButtonCallback(new InputPasswordDialog.ButtonCallback() {
                @Override
                public void okOnClick(String password) {
                    // The entered text goes to a manual startLogin, which sets the crash flag and
                    // uses the text as the nickname for the join.
                    startLogin(password, false);
                }

                @Override
                public void cancelOnClick() {
                    currentDialog.dismiss();
                }
            });
            dialog.setInputVisible(true);
            dialog.setTitle(context.getString(AppResources.StringRes2.password_title));
            dialog.setHint(context.getString(AppResources.StringRes2.password_hint));
            dialog.setButtonText(context.getString(AppResources.StringRes2.password_ok));
            dialog.show();
        }
    }
}
