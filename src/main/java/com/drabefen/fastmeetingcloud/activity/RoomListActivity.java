/*
 * Hosts the signed-in main screen. A radio-button tab bar swaps meeting, contacts, settings and
 * home fragments inside one container, alongside join/create buttons, a one-time overlay popup and
 * the logout and exit flows. onCreate leaves at once through exitApp when the platform reports no
 * login. Otherwise it inflates the popup in onInitListener, builds or recovers fragments by tag in
 * initData, adds missing ones hidden in setDefaultFragment, then checks the meeting tab, whose
 * callback shows the first fragment. Each tab switch hides currentFragment and shows the target in
 * one transaction. EventBus is registered in initData and unregistered in onDestroy, and its
 * events can open the logout dialogs.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.ActivityManager2;
import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.AppUtils;
import com.drabefen.fastmeetingcloud.ConfigManager;
import com.drabefen.fastmeetingcloud.presenter.ContactPresenterImpl;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.HstXmlUtil;
import com.drabefen.fastmeetingcloud.LoginInfoStore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.StatusBarUtil;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.fragment.ContactFragment;
import com.drabefen.fastmeetingcloud.fragment.HomeFragment;
import com.drabefen.fastmeetingcloud.fragment.NewMeetingFragment;
import com.drabefen.fastmeetingcloud.fragment.SettingFragment;
import com.drabefen.fastmeetingcloud.model.FrontMeetingUserRightModel;
import com.drabefen.log.Logger;
import com.drabefen.sdk.FastMeetingSDK;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.online.PaasOnlineManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomListActivity extends LinkEnterFinishActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, HomeFragment.InteractionListener {
    private static final String TAG = "RoomListActivity";


    /**
     * These tags are used both when adding fragments and when looking them up after recreation, so
     * restored instances are reused rather than added twice.
     */
    private static final String TAG_HOME_FRAGMENT = "tagHomeFragment";

    private static final String TAG_MEETING_FRAGMENT = "tagMeetingFragment";

    private static final String TAG_CONTACT_FRAGMENT = "tagContactFragment";

    private static final String TAG_SETTING_FRAGMENT = "tagSettingFragment";

    /**
     * When set, logoutToLogin calls exit() for a non-saved logout instead of finishing with its
     * own animation.
     */
    public interface ExitRoomListListener {
        void exit();
    }

    @BindView(R.id.btnJoin)
    Button btnJoin;


    @BindView(R.id.ivCreateGroup)
    ImageView ivCreateGroup;
    @BindView(R.id.rlToolbar)
    RelativeLayout rlToolbar;

    @BindView(R.id.rlButtonGroup)
    RelativeLayout rlButtonGroup;

    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;

    @BindView(R.id.btnCreateMeeting)
    Button btnCreateMeeting;

    @BindView(R.id.homePageButton)
    RadioButton homePageButton;
    @BindView(R.id.homePageIndicate)
    View homeView;


    @BindView(R.id.contactsButton)
    RadioButton contactsButton;

    @BindView(R.id.fileShareButton)
    RadioButton fileShareButton;

    @BindView(R.id.meetingIndicate)
    View meetingView;

    @BindView(R.id.contractIndicate)
    View contactsView;

    @BindView(R.id.fileShareIndicate)
    View fileShareView;




    @BindView(R.id.tvTitle)
    TextView tvTitle;


    /**
     * Not bound by annotation; onInitListener finds it inside popupView.
     */
    ImageView languageIcon;

    /**
     * Full-screen overlay built in initData; any touch dismisses it, and dismissal resets the
     * status bar color.
     */
    private PopupWindow popupWindow;

    private HomeFragment homeFragment;

    private NewMeetingFragment meetingFragment;

    private ContactFragment contactFragment;

    private SettingFragment settingFragment;


    private DoubleButtonDialog exitDialog;

    private View popupView;

    @BindView(R.id.btnBack)
    Button btnBack;


    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private long lastBackPressTime;

    /**
     * Set in onPause and cleared in onResume; switchTab ignores tab changes while it is true.
     */
    private boolean paused = false;

    private View.OnTouchListener touchListener = this::onPopupTouch;

    private PopupWindow.OnDismissListener dismissListener = this::restoreStatusBar;

    private ExitRoomListListener exitListener;

    /**
     * Null until the first tab switch, so that switch hides nothing.
     */
    private Fragment currentFragment;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");

        // Returns before the layout is set, so no views are bound and EventBus is not registered
        // on this path.
        if (!PlatformConfig.getInstance().isLoginStatus()) {
            exitApp();
            return;
        }

        ThemeUtils.setContentLayout(RoomListActivity.this, AppResource.LayoutRes2.activity_room_list);
        FrontMeetingUserRightModel.getInstance().getFrontMeetingRightFromServer();

        // Order matters. onInitListener inflates popupView and languageIcon, which initData uses.
        // initData installs the radio listener, which must exist before the check call below so
        // switchTab runs and shows the meeting fragment.
        onInitListener();
        initData();
        setDefaultFragment();
        radioGroup.check(AppResource.IdRes.meetingButton);
    }

    /**
     * While paused the radio button can show a new selection but the visible fragment stays as it
     * was.
     */
    private void switchTab(int checkedId) {
        if (paused) {
            return;
        }

        if (checkedId == AppResource.IdRes.meetingButton) {
            turnToRoomListFragment();
        } else if (checkedId == AppResource.IdRes.rb_contacts) {
            turnToContactsFragment();
        } else if (checkedId == AppResource.IdRes.settingButton) {
            turnToSettingFragment();
        }else if (checkedId == AppResource.IdRes.rb_home_page) {
            turnToHomeFragment();
        }else if (checkedId == AppResource.IdRes.rb_file_share) {
            turnToFileShareFragment();
        }
    }

    /**
     * Nulling the field makes isExitDialogShowing false, so the next showExitDialog builds a fresh
     * dialog.
     */
    private void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    private void initData() {
        Logger.info(TAG, "initData");

        updateLanguageIcon();
        EventBus.getDefault().register(this);

        // After the system recreates the activity, the manager already holds the fragment under
        // its tag; reusing it avoids a second copy.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_HOME_FRAGMENT);
        if (fragment == null) {
            homeFragment = HomeFragment.newInstance();
        } else {
            homeFragment = (HomeFragment) fragment;
        }

        fragment = getSupportFragmentManager().findFragmentByTag(TAG_MEETING_FRAGMENT);
        if (fragment == null) {
            meetingFragment = NewMeetingFragment.newInstance();
        } else {
            meetingFragment = (NewMeetingFragment) fragment;
        }

        fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTACT_FRAGMENT);
        if (fragment == null) {
            contactFragment = new ContactFragment();
        } else {
            contactFragment = (ContactFragment) fragment;
        }

        // A presenter is built for the contact fragment on each call; no reference is kept here.
        new ContactPresenterImpl(this, contactFragment);

        fragment = getSupportFragmentManager().findFragmentByTag(TAG_SETTING_FRAGMENT);
        if (fragment == null) {
            settingFragment = new SettingFragment();
        } else {
            settingFragment = (SettingFragment) fragment;
        }

        btnJoin.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivCreateGroup.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        btnCreateMeeting.setOnClickListener(this);

        // MATCH_PARENT in both directions makes the popup cover the whole window.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(dismissListener);
        popupView.setOnTouchListener(touchListener);
    }

    private boolean isExitDialogShowing() {
        return exitDialog != null && exitDialog.isShowing();
    }

    /**
     * Finishes every other tracked activity but this one, logs out of the online service and
     * releases instant-meeting state, then finishes itself with a slide-out animation.
     */
    private void exitApp() {
        ActivityManager2.getInstance().finishOthersKeepingCurrent(this);
        PaasOnlineManager.getInstance().logoutPaas();
        InstantMeetingOperation.getInstance().release();
        this.finish();
        this.overridePendingTransition(AppResource.AnimRes.exit_from_top, AppResource.AnimRes.stay);
    }

    /**
     * Returning true consumes the touch, so a tap anywhere only closes the overlay.
     */
    private boolean onPopupTouch(View v, MotionEvent event) {
        popupWindow.dismiss();
        return true;
    }

    private void restoreStatusBar() {
        setStatusBarColor(getResources().getColor(AppResource.ColorIds.status_bar_secondary));
    }

    /**
     * 设置默认显示fragment
     */
    private void setDefaultFragment() {
        Logger.info(TAG, "setDefaultFragment");

        setTitleBarState(View.GONE, getString(AppResource.StringRes2.main_home_page));
        rlButtonGroup.setVisibility(View.GONE);


        // Only fragments the manager does not already hold are added, each hidden in the same
        // transaction, so none shows until a switch method calls show.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        Fragment fragment;
        fragment = manager.findFragmentByTag(TAG_MEETING_FRAGMENT);
        if (fragment == null) {
            transaction.add(AppResource.IdRes.realtabcontent,
                    meetingFragment, TAG_MEETING_FRAGMENT).hide(meetingFragment);
        }

        fragment = manager.findFragmentByTag(TAG_SETTING_FRAGMENT);
        if (fragment == null) {
            transaction.add(AppResource.IdRes.realtabcontent,
                    settingFragment, TAG_SETTING_FRAGMENT).hide(settingFragment);
        }

        fragment = manager.findFragmentByTag(TAG_CONTACT_FRAGMENT);
        if (fragment == null) {
            transaction.add(AppResource.IdRes.realtabcontent,
                    contactFragment, TAG_CONTACT_FRAGMENT).hide(contactFragment);
        }

        transaction.commit();
    }

    /**
     * Maps the locale code to a flag icon; any code not listed falls back to the
     * simplified-Chinese icon.
     */
    private void updateLanguageIcon() {
        String localeCode = AppUtils.getLocaleCode();
        switch (localeCode) {
            case "zh_cn":
                languageIcon.setImageResource(AppResource.DrawableRes.server_language_icon_simplified_chinese2);
                break;
            case "zh_tw":
                languageIcon.setImageResource(AppResource.DrawableRes.server_language_icon_traditional_chinese2);
                break;
            case "en_us":
                languageIcon.setImageResource(AppResource.DrawableRes.server_language_icon_english2);
                break;
            default:
                languageIcon.setImageResource(AppResource.DrawableRes.server_language_icon_simplified_chinese2);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void setStatusBarColor(int color) {
        // The translucent flag must be cleared and the bar-background flag set before
        // setStatusBarColor has any effect; that call needs API 21, hence the lint suppression.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    private void showPopup() {
        // Runs only while the stored first-show flag is true; the flag is cleared at the end, so
        // the overlay appears once.
        if (!HstXmlUtil.getFirstShowPopup(this)) {
            return;
        }

        Logger.info(TAG, "showPopup()");
        rlToolbar = findViewById(AppResource.IdRes.rl_toolbar);
        // A y offset of minus the toolbar height places the popup's top at the toolbar's top
        // instead of below it.
        popupWindow.showAsDropDown(rlToolbar, 0, -rlToolbar.getHeight());
        setStatusBarColor(getResources().getColor(AppResource.ColorIds.status_bar_secondary));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) languageIcon.getLayoutParams();
        // measure(0, 0) uses UNSPECIFIED specs, so a width is known before layout. With btnJoin
        // right 300, width 100 and an icon 40 wide, leftMargin = 300 - 40 - 50 = 210.
        languageIcon.measure(0, 0);
        layoutParams.leftMargin = btnJoin.getRight() - languageIcon.getMeasuredWidth() - (btnJoin.getWidth() / 2);
        layoutParams.topMargin = rlButtonGroup.getBottom();
        languageIcon.setLayoutParams(layoutParams);

        HstXmlUtil.setFirstShowPopup(this, false);
    }

    private void openCreateMeeting() {
        Intent intent = new Intent(this, CreateMeetingActivity.class);
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        overridePendingTransition(AppResource.AnimRes.enter_from_right, AppResource.AnimRes.exit_to_left);
    }

    private void openJoinRoom() {
        Intent intent = new Intent(this, JoinRoomActivity.class);
        startActivity(intent);
        overridePendingTransition(AppResource.AnimRes.enter_from_right, AppResource.AnimRes.exit_to_left);
    }

    private void turnToFileShareFragment() {

    }

    private void turnToContactsFragment() {
        Logger.info(TAG, "turnToContactsFragment");

        StatusBarUtil.setStatusBarColor(this, AppResource.ColorIds.status_bar_secondary);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Hiding the previous fragment and showing the target in one commit keeps exactly one tab
        // visible.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.show(contactFragment);
        currentFragment = contactFragment;


        // INVISIBLE keeps the button group's space in the layout; only the meeting tab sets it
        // VISIBLE again.
        rlButtonGroup.setVisibility(View.INVISIBLE);


        setTitleBarState(View.GONE, getString(AppResource.StringRes2.main_contacts));
        transaction.commit();
    }

    private void turnToHomeFragment(){
        Logger.info(TAG, "turnToContactsFragment");

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.show(homeFragment);
        currentFragment = homeFragment;


        rlButtonGroup.setVisibility(View.INVISIBLE);

        setTitleBarState(View.GONE, getString(AppResource.StringRes2.main_home_page));
        transaction.commit();
    }


    private void turnToRoomListFragment() {
        Logger.info(TAG, "turnToRoomListFragment");

        StatusBarUtil.setStatusBarColor(this, AppResource.ColorIds.status_bar_primary);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.show(meetingFragment);
        currentFragment = meetingFragment;

        // Only the meeting tab shows the join/create buttons, and it hides the create-group icon.
        rlButtonGroup.setVisibility(View.VISIBLE);
        ivCreateGroup.setVisibility(View.GONE);

        setTitleBarState(View.GONE, getString(AppResource.StringRes2.app_name));
        transaction.commit();
    }

    private void turnToSettingFragment() {
        Logger.info(TAG, "turnToSettingFragment");

        StatusBarUtil.setStatusBarColor(this, AppResource.ColorIds.status_bar_primary);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.show(settingFragment);
        currentFragment = settingFragment;

        rlButtonGroup.setVisibility(View.INVISIBLE);


        setTitleBarState(View.GONE, getString(AppResource.StringRes2.main_setting));
        transaction.commit();
    }

    public void exitWithAnimation() {
        finish();
        overridePendingTransition(AppResource.AnimRes.slide_left_out, AppResource.AnimRes.slide_left_in);
    }

    public Button getCreateMeetingButton() {
        return btnCreateMeeting;
    }

    /**
     * backState is a View visibility constant; every caller in this class passes GONE.
     */
    public void setTitleBarState(int backState, String title) {

        btnBack.setVisibility(backState);
        tvTitle.setText(title);
    }

    public void setExitListener(ExitRoomListListener exitListener) {
        this.exitListener = exitListener;
    }

    /**
     * Does nothing while a dialog is already showing or the activity is no longer valid. The left
     * button only closes the dialog; the right one closes it, releases instant-meeting state and
     * logs out.
     */
    public void showExitDialog() {
        if (isExitDialogShowing()) {
            return;
        }

        if (ActivityUtils.isActivityValid(this)) {
            exitDialog = DoubleButtonDialog.newInstance(RoomListActivity.this)
                    .setTitleText(getString(AppResource.StringRes2.logout))
                    .setMessageText(getString(AppResource.StringRes2.logout_message))
                    .setLeftTextColor(getResources().getColor(AppResource.ColorIds.dialog_left_button))
                    .setLeftText(getString(AppResource.StringRes2.double_button_dialog_confirm))
                    .setRightTextColor(getResources().getColor(AppResource.ColorIds.dialog_right_button))
                    .setRightText(getString(AppResource.StringRes2.double_button_dialog_cancel))
                    .setClickListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog indicateDialog) {
                            dismissExitDialog();
                        }

                        @Override
                        public void rightButtonClick(Dialog indicateDialog) {
                            dismissExitDialog();
                            InstantMeetingOperation.getInstance().release();
                            logoutToLogin(false);
                        }
                    });
            exitDialog.setCancelable(true);
            exitDialog.showDialog();
        }
    }

    @Override
    public void logoutToLogin(boolean saved) {
        // A non-saved logout posts BaseDto type 247, logs out of the SDK, clears stored
        // credentials and opens the login screen before this activity closes.
        if (!saved) {
            EventBus.getDefault().post(new BaseDto(247));

            FastMeetingSDK.getInstance().logout();
            LoginInfoStore.clearSavedLogin(this);

            Intent intent = new Intent(this, AccountLoginActivity.class);
            startActivity(intent);
        }

        // With saved true, only the animated finish runs. With saved false, a registered
        // exitListener takes over the closing instead.
        if (!isFinishing()) {
            if (exitListener != null && !saved) {
                exitListener.exit();
            } else {
                exitWithAnimation();
            }
        }
    }

    @Override
    protected void onInitListener() {
        Logger.info(TAG, "initViews");

        // Inflated with no parent because it becomes the PopupWindow's content view.
        popupView = LayoutInflater.from(this).inflate(AppResource.LayoutRes2.popup_room_list, null);
        languageIcon = popupView.findViewById(AppResource.IdRes.imgLanguageIcon);

        // Home and file-share tabs are always hidden; the contacts tab follows the config flag.
        homePageButton.setVisibility(View.GONE);
        homeView.setVisibility(View.GONE);


        if (!ConfigManager.getInstance().isContactsEnabled()) {
            contactsButton.setVisibility(View.GONE);
            contactsView.setVisibility(View.GONE);
        } else {
            contactsButton.setVisibility(View.VISIBLE);
            contactsView.setVisibility(View.VISIBLE);
        }

        fileShareButton.setVisibility(View.GONE);
       fileShareView.setVisibility(View.GONE);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switchTab(checkedId);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == AppResource.IdRes.btn_join) {
            openJoinRoom();
        } else if (viewId == AppResource.IdRes.btn_create_meeting) {
            openCreateMeeting();
        } else if (viewId == AppResource.IdRes.btn_back) {
            // The back button acts only while the contacts fragment is visible: it returns that
            // fragment to its contacts view, then clears the selection and posts type 238.
            if (contactFragment != null && contactFragment.isVisible()) {
                contactFragment.showContactsView();

                //清空选取成员数据
                InstantMeetingOperation.getInstance().clearSelectUserData();
                EventBus.getDefault().post(new BaseDto(238));
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy()");

        // Dismissed here so the dialog's window does not outlive the destroyed activity.
        if (isExitDialogShowing()) {
            exitDialog.dismiss();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Type 222 shows a confirmation naming the current user, where the left button does nothing
     * and the right one dismisses and logs out. Type 225 shows the exit dialog when it carries an
     * int value and otherwise logs out immediately.
     */
    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {

        int what = baseDto.getType();
        switch (what) {
            case 222:
                new DoubleButtonDialog(RoomListActivity.this)
                        .setLeftText(getString(AppResource.StringRes2.double_button_dialog_confirm))
                        .setRightText(getString(AppResource.StringRes2.globle_cancel))
                        .setTitleText(getString(AppResource.StringRes2.logout)).setMessageText(String.format(getString(AppResource.StringRes2.login_account_mobile), PlatformConfig.getInstance().getCurrentUserInfo().getUserName()))
                        .prepare()
                        .setClickListener(new DoubleButtonDialog.IOnClickListener() {
                            @Override
                            public void leftButtonClick(Dialog indicateDialog) {
                                // ignore
                            }

                            @Override
                            public void rightButtonClick(Dialog indicateDialog) {
                                indicateDialog.dismiss();
                                logoutToLogin(false);
                            }
                        }).showDialog();
                break;
            case 225:
                if (baseDto.getIntValue() != null) {
                    showExitDialog();
                } else {
                    logoutToLogin(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checking the meeting button routes through onCheckedChanged; RadioGroup fires no callback if
     * it is already checked.
     */
    @Override
    public void onItemMoreClick() {
        radioGroup.check(AppResource.IdRes.meetingButton);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // repeatCount 0 ignores auto-repeats from a held key. An open overlay takes the first
        // press. Otherwise a press at 10000 ms shows the toast, one at 11500 ms (1500 ≤ 2000)
        // exits, and one at 12500 ms would show the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }

            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils2.showToast(AppResource.StringRes2.main_exit_tips);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause()");

        // Blocks tab switching until onResume clears it.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart()");

    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info(TAG, "onWindowFocusChanged :" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            popupWindow.isShowing();
        }
    }
}
