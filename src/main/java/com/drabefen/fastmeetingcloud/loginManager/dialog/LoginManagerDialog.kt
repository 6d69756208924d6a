/*
 * Shows a loading dialog with a spinning image while the shared LoginManager runs the
 * initialization, server-address, login, join-meeting and update-check flows, and turns that
 * manager's results into toasts, follow-up dialogs and activity launches. Each public start method
 * first shows the dialog unless the host activity is finishing, usually stores the launching
 * intent in launchIntent, and then hands off to LoginManager. The dialog registers itself as a
 * LoginManager callback in onStart and unregisters in onStop, so results arrive only while it is
 * shown. Results come back through onSuccess, onBlockFailed, inputPassword, roomLockedWaiting,
 * releaseFlow and the address methods. Most of these dismiss or redirect and then forward to an
 * optional outer callback. The host context must be an Activity, and the room-locked prompt needs
 * it to be a FragmentActivity.
 */
package com.drabefen.fastmeetingcloud.loginManager.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bravodex.meetingui.MeetingManager
import com.bravodex.meetingui.activity.MobileMeetingActivity
import com.bravodex.meetingui.dialog.SimpleTipsDialog3
import com.drabefen.fastmeetingcloud.AppResources
import com.drabefen.fastmeetingcloud.EventDto.BaseDto
import com.drabefen.fastmeetingcloud.LoginInfoStore
import com.drabefen.fastmeetingcloud.ResourceStringLookup
import com.drabefen.fastmeetingcloud.ToastUtils2
import com.drabefen.fastmeetingcloud.JoinRecordPresenter
import com.drabefen.fastmeetingcloud.activity.LoginManagerActivity
import com.drabefen.fastmeetingcloud.activity.BindingActivity
import com.drabefen.fastmeetingcloud.activity.RoomListActivity
import com.drabefen.fastmeetingcloud.callback.UpdateCallback
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialogHelper
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog
import com.drabefen.fastmeetingcloud.domain.JoinMeetingRecord
import com.drabefen.fastmeetingcloud.domain.JoinRoomParam
import com.drabefen.fastmeetingcloud.loginManager.LoginManager
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse
import com.drabefen.fastmeetingcloud.plugins.MeetingPlugin
import com.drabefen.nativeapi.interfaces.AudioDevice
import com.drabefen.nativeapi.interfaces.ConfConfig
import com.drabefen.nativeapi.interfaces.ConfDataContainer
import com.drabefen.nativeapi.interfaces.LoginManagerConfState
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.PlatformConfig
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.fastmeeting.Request
import com.drabefen.sdk.kit.logger.Log
import com.drabefen.sdk.online.PaasOnlineManager
import com.drabefen.sdk.open.pojo.JoinMeetingParam
import com.drabefen.sdk.repository.bean.LoginResponse
import com.drabefen.sdk.repository.bean.ServerAddress
import com.drabefen.sdk.repository.bean.UpdateResultDto
import com.drabefen.sdk.server.ServerManager
import org.greenrobot.eventbus.EventBus

/**
 * One instance acts as the visible dialog, as the observer of the host's lifecycle and as the
 * receiver of login-flow results, so its show and dismiss state is tied to all three roles.
 */
class LoginManagerDialog : Dialog, LifecycleObserver, LoginManagerCallback {
    private val logTag: String? = LoginManagerDialog::class.simpleName

    /**
     * Host activity cast from the constructor context; the start and result methods check its
     * isFinishing before they show or dismiss the dialog.
     */
    private var activity: Activity? = null
    /**
     * Optional outer listener set through setLoginCallback; most results reach it only after this
     * dialog has already reacted to them.
     */
    private var callback: LoginManagerCallback? = null

    /**
     * 加载动画相关
     */
    private var loadingImage: ImageView? = null
    /**
     * A new animation is built on every onStart and cancelled in onStop, so each showing spins
     * from zero.
     */
    private var rotateAnimation: RotateAnimation? = null

    /**
     * 参会相关
     */
    private var thirdPartyLogin = false
    /**
     * Counts password attempts for the current join; a nonzero value makes the next password
     * prompt open in its error state. It is reset to zero on any blocking failure and on
     * successful room entry, and it is volatile so writes are visible across threads.
     */
    @Volatile
    private var passwordInputCount = 0
    /**
     * Created lazily the first time a join record is reported, then reused.
     */
    private var recordReporter: JoinRecordPresenter? = null
    /**
     * Latest password prompt; PasswordInputListener dismisses it through this field after passing
     * on the user's answer.
     */
    private var passwordDialog: InputPasswordDialog? = null
    /**
     * Intent from the last start call; the success handlers read it later to choose navigation,
     * build the join record and set the audio and video flags.
     */
    private var launchIntent: Intent? = null
    private var handler: Handler? = null
    /**
     * Room-locked prompt; the dismiss listener set in init closes it together with this dialog,
     * and TipsDialogListener clears it when it reports dismissal.
     */
    private var tipsDialog: SimpleTipsDialog3? = null

    /**
     * The default constructor applies the login loading style; every constructor finishes in init.
     */
    constructor(context: Context) : super(context, AppResources.StyleRes.login_loading_dialog) {
        init(context)
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init(context)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) :
            super(context, cancelable, cancelListener) {
        init(context)
    }

    /**
     * Casting context to Activity throws ClassCastException for any other context, so only
     * activities can host this dialog. When the host is a LifecycleOwner, the dialog also observes
     * it so that onDestroy can close it. Touches outside the dialog do not close it, and closing
     * it by any means also closes a pending room-locked prompt.
     */
    private fun init(context: Context) {
        handler = Handler(Looper.getMainLooper())

        activity = context as Activity
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }

        setTitle("")

        setContentView(AppResources.LayoutRes2.dialog_login_manager)

        loadingImage = findViewById(AppResources.IdRes.loading_image)

        setCanceledOnTouchOutside(false)
        setOnDismissListener {
            tipsDialog?.dismiss()
        }
    }

    /**
     * Called on the host's ON_DESTROY. The observer is removed first so it is not called again,
     * and the dialog is dismissed only while it is showing and its host is not finishing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.lifecycle?.removeObserver(this)

        if (isShowing) {
            var needDismiss = true
            if (null != activity && activity!!.isFinishing) {
                needDismiss = false
            }
            if (needDismiss) {
                dismiss()
            }
        }
    }

    /**
     * Registration happens before the animation starts; LoginManager results are delivered to this
     * dialog only between onStart and onStop.
     */
    override fun onStart() {
        LoginManager.addCallback(this)
        startLoadingAnimation()

        super.onStart()
    }

    override fun onStop() {
        stopLoadingAnimation()
        LoginManager.removeCallback(this)

        super.onStop()
    }

    /**
     * Rotating 3600 degrees, which is ten turns, over 10000 ms gives one turn per second around
     * the image centre, and the animation repeats without end.
     */
    private fun startLoadingAnimation() {
        rotateAnimation = RotateAnimation(0f, 3600f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation!!.duration = 10000
        rotateAnimation!!.repeatCount = Animation.INFINITE
        loadingImage?.startAnimation(rotateAnimation)
    }

    private fun stopLoadingAnimation() {
        rotateAnimation?.cancel()
    }

    /**
     * Passing null stops all forwarding to an outer listener.
     */
    fun setLoginCallback(loginCallback: LoginManagerCallback?) {
        this.callback = loginCallback
    }

    /**
     * Shows the dialog unless the host is finishing and then starts LoginManager's initialization
     * flow. The outcome arrives later through the callback methods.
     */
    fun startRefreshLogin() {
        if (!isShowing) {
            var needShow = true
            if (activity != null) {
                if (activity!!.isFinishing) {
                    needShow = false
                }
            }

            if (needShow) {
                show()
            }
        }

        LoginManager.initialize()
    }

    /**
     * Looks up server addresses for the given host and port. The result reaches onAddressSuccess
     * or onAddressFailed, which only forward it to the outer callback.
     */
    fun configureServer(host: String, port: String, isSave: Boolean) {
        if (isShowing.not()) {
            var isShow = true
            if (activity != null && activity!!.isFinishing) {
                isShow = false
            }
            if (isShow) {
                show()
            }
        }

        LoginManager.queryAddress(host, port, isSave)
    }

    /**
     * Same as forceLogin except that the caller must choose the flag. Both run LoginManager's
     * automatic login after showing the dialog.
     */
    fun showAndForceLogin(isForceLogin: Boolean) {
        if (!isShowing) {
            var show = true
            if (activity != null && activity!!.isFinishing) {
                show = false
            }
            if (show) {
                show()
            }
        }

        LoginManager.autoLogin(isForceLogin)
    }

    /**
     * Defaults to a forced login; the remove-device dialog in onBlockFailed uses it to retry,
     * which shows this dialog again.
     */
    fun forceLogin(isForceLogin: Boolean = true) {
        if (!isShowing) {
            var show = true
            if (activity != null && activity!!.isFinishing) {
                show = false
            }
            if (show) {
                show()
            }
        }

        LoginManager.autoLogin(isForceLogin)
    }

    /**
     * Remembers the intent and whether this is a third-party login. That flag later opens
     * BindingActivity on some token errors and sets roomLoginType to 2 when a meeting starts. The
     * return value is false when the chosen login path finds data missing.
     */
    fun startLogin(intent: Intent, isThirdLogin: Boolean = false): Boolean {
        if (!isShowing) {
            var show = true
            if (activity != null && activity!!.isFinishing) {
                show = false
            }
            if (show) {
                show()
            }
        }

        launchIntent = intent
        this.thirdPartyLogin = isThirdLogin

        return if (isThirdLogin) {
            loginWithThirdParty()
        } else {
            loginWithAccountIntent()
        }
    }

    /**
     * Unlike loginWithAccountIntent, this path calls loginAndLink and passes the grant type extra.
     * An empty username or password shows a toast, dismisses the dialog and returns false before
     * LoginManager is called.
     */
    fun startAccountLogin(intent: Intent?): Boolean {
        if (!isShowing) {
            var show = true
            if (activity != null && activity!!.isFinishing) {
                show = false
            }
            if (show) {
                show()
            }
        }

        launchIntent = intent

        val username = intent?.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME")
        val password = intent?.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD")
        if (TextUtils.isEmpty(username)) {
            ToastUtils2.showToast(AppResources.StringRes2.username_required)
            if (isShowing && (null == activity || !activity!!.isFinishing)) {
                dismiss()
            }
            return false
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils2.showToast(AppResources.StringRes2.password_required)
            if (isShowing && (null == activity || !activity!!.isFinishing)) {
                dismiss()
            }
            return false
        }
        val grantType = intent?.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE")
        LoginManager.loginAndLink(username!!, password!!, grantType!!)

        return true
    }

    /**
     * Shows the dialog at once and starts the join one second later through a Handler bound to the
     * calling thread's looper. The returned true does not reflect whether the join worked.
     */
    fun joinMeetingAfterDelay(intent: Intent): Boolean {
        if (!isShowing) {
            var show = true
            if (activity != null && activity!!.isFinishing) {
                show = false
            }
            if (show) {
                show()
            }
        }

        // 添加延时
        android.os.Handler().postDelayed({
            joinMeetingRoom(intent, null)
        }, 1000)

        return true
    }

    /**
     * Passes null for isLogin, so startMeeting falls back to the platform's current login status.
     * The dialog is shown inside joinMeetingRoom.
     */
    fun joinMeeting(intent: Intent): Boolean {
        joinMeetingRoom(intent, null)

        return true
    }

    /**
     * Reads the meetingPassword, roomId, joinType and nickname extras. A roomId of -1, which is
     * also the default when the extra is missing, aborts with a toast. Link joins go through
     * joinLink and need a non-null isLogin. Other joins go through startMeeting, where a null
     * isLogin means the current login status.
     */
    fun joinMeetingRoom(intent: Intent, isLogin: Boolean? = false, isLink: Boolean = false): Boolean {
        if (!isShowing) {
            var show = true
            if (activity != null && activity!!.isFinishing) {
                show = false
            }
            if (show) {
                show()
            }
        }

        launchIntent = intent
        val meetingPassword = intent.getStringExtra("meetingPassword")
        val roomId = intent.getLongExtra("roomId", -1)
        val joinType = intent.getIntExtra("joinType", 0)
        var nickname = intent.getStringExtra("nickname")

        if (roomId == -1L) {
            ToastUtils2.showToast(AppResources.StringRes2.room_id_invalid)
            if (isShowing && (null == activity || !activity!!.isFinishing)) {
                dismiss()
            }
            return false
        }

        // An empty nickname is filled from the third-party user info for link joins or from the
        // current user otherwise. Without a current user the join aborts before anything is sent.
        if (TextUtils.isEmpty(nickname)) {
            if (isLink) {
                nickname = PlatformConfig.getInstance().thirdPlatformConfig.getUserInfo().displayName
            } else {
                if (PlatformConfig.getInstance().currentUserInfo == null) {
                    ToastUtils2.showToast(AppResources.StringRes2.username_required)
                    if (isShowing && (null == activity || !activity!!.isFinishing)) {
                        dismiss()
                    }
                    return false
                }
                nickname = PlatformConfig.getInstance().currentUserInfo.displayName
            }
        }
        // A password supplied with the intent already counts as one attempt. If the server still
        // asks for a password, the prompt opens in its error state: the count goes from 0 to 1
        // here, inputPassword sees 1 and shows the error, then raises the count to 2.
        if (!TextUtils.isEmpty(meetingPassword)) {
            passwordInputCount++
        }
        val joinMeetingParam = JoinMeetingParam(roomId, nickname, meetingPassword, joinType)
        if (isLink) {
            LoginManager.joinLink(false, isLogin!!, true, joinMeetingParam)
        } else {
            LoginManager.startMeeting(
                false,
                isLogin ?: PlatformConfig.getInstance().isLoginStatus,
                joinMeetingParam,
            )
        }

        return true
    }

    /**
     * Builds a new prompt on each request, with a different style below API 23. Without an intent
     * password, the first request sees 0 and shows a plain prompt, and the count becomes 1, so the
     * next request shows the error. The outer callback also receives the same reply function.
     */
    override fun inputPassword(function: (String, Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            passwordDialog = InputPasswordDialog(activity, AppResources.StyleRes.common_dialog)
        } else {
            passwordDialog = InputPasswordDialog(activity, AppResources.StyleRes.input_password_dialog)
        }
        passwordDialog?.setButtonCallback(PasswordInputListener(function, this))
        if (passwordInputCount > 0) {
            passwordDialog?.showPasswordError()
        }
        passwordInputCount++
        passwordDialog?.show()

        callback?.inputPassword(function)
    }

    /**
     * A static nested class that holds the dialog explicitly. OK replies with (password, true) and
     * cancel replies with an empty string and false; in both cases the reply is sent before the
     * prompt is dismissed.
     */
    class PasswordInputListener(
        private val function: (String, Boolean) -> Unit,
        private val loginDialog: LoginManagerDialog
    ) :
        InputPasswordDialog.ButtonCallback {
        override fun cancelOnClick() {
            function.invoke("", false)
            if (loginDialog.passwordDialog != null) {
                loginDialog.passwordDialog!!.dismiss()
            }
        }

        override fun okOnClick(password: String) {
            function.invoke(password, true)
            if (loginDialog.passwordDialog != null) {
                loginDialog.passwordDialog!!.dismiss()
            }
        }
    }

    /**
     * Shows a waiting prompt that touches outside cannot close. The cast throws ClassCastException
     * unless the host is a FragmentActivity. This request is not forwarded to the outer callback.
     */
    override fun roomLockedWaiting(function: (Boolean) -> Unit) {
        tipsDialog = SimpleTipsDialog3.Builder()
            .setTitle(getContext().getString(AppResources.StringRes2.room_locked_title))
            .setConfirmText(getContext().getString(AppResources.StringRes2.room_locked_confirm))
            .setTips(getContext().getString(AppResources.StringRes2.room_locked_tips))
            .setCancelOnTouchOutside(false)
            .setInteractionListener(TipsDialogListener(function, this@LoginManagerDialog))
            .build()
        tipsDialog?.show((activity as FragmentActivity).supportFragmentManager, "roomLockedWaitingDialog")
    }

    /**
     * When the prompt reports dismissal, the listener clears tipsDialog and also closes the
     * loading dialog unless the host is finishing. The right button dismisses the prompt first and
     * then answers true.
     */
    class TipsDialogListener(
        private val function: (Boolean) -> Unit,
        private val loginDialog: LoginManagerDialog
    ) : SimpleTipsDialog3.InteractionListener {
        override fun onDisMiss() {
            loginDialog.tipsDialog = null
            if (loginDialog.isShowing && (null == loginDialog.activity || !loginDialog.activity!!.isFinishing)) {
                loginDialog.dismiss()
            }
        }

        override fun onRightBtnClick(dialog: DialogFragment) {
            dialog.dismiss()
            function.invoke(true)
        }
    }

    override fun onAddressFailed(
        fsProcessStep: FsProcessStep,
        code: Int,
        msg: String,
        isPublicServer: Boolean?
    ) {
        callback?.onAddressFailed(fsProcessStep, code, msg, isPublicServer)
    }

    override fun onAddressSuccess(isPublicServer: Boolean?, result: List<ServerAddress>) {
        callback?.onAddressSuccess(isPublicServer, result)
    }

    /**
     * Every failure stops audio playback and resets the password counter. When the host is
     * finishing or destroyed, the method then returns without any toast, forwarding or dismissal.
     */
    override fun onBlockFailed(processStep: FsProcessStep, code: Int, msg: String, taskId: Long, action: Long) {
        Log.info(logTag, "processStep==$processStep,code==$code,msg==$msg")

        AudioDevice.getInstance().stopPlay()
        passwordInputCount = 0
        if ((null != activity && activity!!.isFinishing) || (null != activity && activity!!.isDestroyed)) {
            return
        }

        // The generic checks for -990005, NETERROR and NONETWORK run before any per-step branch,
        // so these codes never reach the step-specific handling below.
        if (code == -990005) {
            ToastUtils2.showToast(AppResources.StringRes2.login_flow_failed)
        } else if (code == Request.RequestCode.NETERROR || code == Request.RequestCode.NONETWORK) {
            ToastUtils2.showToastText(msg)
        } else {
            // During login, INVALID_GRANT posts a BaseDto(225) event on the default EventBus
            // instead of showing a toast; other codes show the server message as text.
            if (processStep == FsProcessStep.LOGIN) {
                if (code == Request.RequestCode.INVALID_GRANT) {
                    EventBus.getDefault().post(BaseDto(225))
                } else {
                    ToastUtils2.showToastText(msg)
                }
            } else if (FsProcessStep.GET_ROOM_INFO == processStep) {
                // 9001 shows a fixed string, and 20401 or 20500 show the message only if it is
                // non-empty. Other codes for this step show nothing.
                if (code == 9001) {
                    ToastUtils2.showToast(AppResources.StringRes2.room_info_error)
                } else if (code == 20401 || code == 20500) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils2.showToastText(msg)
                    }
                }
            } else if (FsProcessStep.ENTER_MEETING_ROOM == processStep) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils2.showToastText(msg)
                }

                // After the message toast, code 8456 also clears the room state in both
                // LoginManagerConfState and ConfDataContainer.
                if (code == 8456) {
                    LoginManagerConfState.getInstance().exitMeetingRoom()
                    ConfDataContainer.getInstance().exitMeetingRoom()
                }
            } else if (FsProcessStep.TOKEN == processStep) {
                // For third-party logins, INVALID_GRANT and INVALID_SMS_CODE both open
                // BindingActivity; for account logins they show two different texts.
                if (code == 2001) {
                    ToastUtils2.showToastText(getContext().getString(AppResources.StringRes2.token_rejected))
                } else if (code == Request.RequestCode.INVALID_GRANT) {
                    if (thirdPartyLogin) {
                        val successIntent = Intent(activity, BindingActivity::class.java)
                        activity?.startActivity(successIntent)
                    } else {
                        ToastUtils2.showToastText(getContext().getString(AppResources.StringRes2.token_account_missing))
                    }
                } else if (code == Request.RequestCode.INVALID_SMS_CODE) {
                    if (thirdPartyLogin) {
                        val successIntent = Intent(activity, BindingActivity::class.java)
                        activity?.startActivity(successIntent)
                    } else {
                        ToastUtils2.showToastText(getContext().getString(AppResources.StringRes2.token_failed))
                    }
                } else {
                    // 8449 and -1 share the token_failed text, and 0 shows nothing. Any other code
                    // is turned into text by ResourceStringLookup; for example, code 5 shows
                    // getStringByCode(context, 5).
                    if (code != 8449 && code != -1) {
                        if (code != 0) {
                            ToastUtils2.showToastText(ResourceStringLookup.getStringByCode(getContext(), code))
                        }
                    } else {
                        ToastUtils2.showToastText(getContext().getString(AppResources.StringRes2.token_failed))
                    }
                }
            } else if (FsProcessStep.PAAS_LOGIN == processStep) {
                // Code 36 asks the user what to do, and the dialog used depends on whether the
                // online manager reports being in a meeting. Any other code is formatted into the
                // paas_login_failed text.
                when (code) {
                    36 -> {
                        if (PaasOnlineManager.getInstance().isInMeeting) {
                            // In the in-meeting variant, both buttons do the same thing: clear the
                            // pending task, log out of the SDK and drop the saved login.
                            DoubleButtonDialogHelper.showNameDialogAsync(activity, object : DoubleButtonDialog.IOnClickListener {
                                override fun leftButtonClick(dialog: Dialog) {
                                    LoginManager.clearTask()

                                    FastMeetingSDK.getInstance().logout()
                                    LoginInfoStore.clearSavedLogin(context)

                                    dialog.dismiss()
                                }

                                override fun rightButtonClick(dialog: Dialog) {
                                    LoginManager.clearTask()

                                    FastMeetingSDK.getInstance().logout()
                                    LoginInfoStore.clearSavedLogin(context)

                                    dialog.dismiss()
                                }
                            })
                        } else {
                            // Here the left button logs out as above, while the right button
                            // retries with forceLogin(true).
                            DoubleButtonDialogHelper.showRemoveDialogAsync(activity, object : DoubleButtonDialog.IOnClickListener {
                                override fun leftButtonClick(dialog: Dialog) {
                                    LoginManager.clearTask()

                                    FastMeetingSDK.getInstance().logout()
                                    LoginInfoStore.clearSavedLogin(context)

                                    dialog.dismiss()
                                }

                                override fun rightButtonClick(dialog: Dialog) {
                                    forceLogin()

                                    dialog.dismiss()
                                }
                            })
                        }
                    }

                    else -> {
                        ToastUtils2.showToastText(getContext().getString(AppResources.StringRes2.paas_login_failed, code))
                    }
                }
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils2.showToastText(msg)
                }
            }
        }

        // Forwarding happens after the toasts and before the dismissal. The outer callback's
        // three-argument form drops taskId and action.
        callback?.onBlockFailed(processStep, code, msg)

        if (isShowing && (null == activity || !activity!!.isFinishing)) {
            dismiss()
        }
    }

    /**
     * Each step is handled before the outer callback is notified. The one exception is a
     * CHECK_UPDATE that finds a new version, which returns early without forwarding.
     */
    override fun onSuccess(fsProcessStep: FsProcessStep, any: Any?, taskId: Long, action: Long) {
        Log.info(logTag, fsProcessStep.toString())

        when (fsProcessStep) {
            FsProcessStep.ENTER_MEETING_ROOM -> {
                passwordInputCount = 0
                // Only a result equal to Boolean true marks entry through the waiting room; any
                // other value, including null, means direct entry.
                saveRecordAndEnter(any == true)
            }

            FsProcessStep.LOGIN -> {
                navigateToRoomList()
            }

            FsProcessStep.CHECK_UPDATE -> {
                // With no new version, the paused flow resumes through continueTask. With a new
                // version, the flow stays paused until the update dialog's cancel with type false
                // resumes it.
                if (any is UpdateResultDto && any.isHasNewVersion) {
                    showUpdateDialog(toUpdateResponse(any))
                    return
                }

                LoginManager.continueTask()
            }

            FsProcessStep.GET_PAAS_OAUTH -> {
                // A result of -990005 for this step is treated as a failure: it shows the
                // flow-failed toast and dismisses the dialog, and it is still forwarded
                // afterwards.
                if (any == -990005) {
                    ToastUtils2.showToast(AppResources.StringRes2.login_flow_failed)
                    if (isShowing && (null == activity || !activity!!.isFinishing)) {
                        dismiss()
                    }
                }
            }

            else -> {}
        }

        callback?.onSuccess(fsProcessStep, any)
    }

    /**
     * 进入登录成功，选择房间界面
     */
    private fun navigateToRoomList() {
        if (launchIntent?.action == "intent_app_room_action" || launchIntent?.action == "INTENT_ACCOUNT_AND_PASSWORD_LOGING") {
            val activityToJoinRoom = Intent(activity, RoomListActivity::class.java)
            activity?.startActivity(activityToJoinRoom)

            if (isShowing && (null == activity || !activity!!.isFinishing)) {
                dismiss()
            }
        } else if (activity !is LoginManagerActivity) {
            val activityToJoinRoom = Intent(activity, RoomListActivity::class.java)
            activity?.startActivity(activityToJoinRoom)

            if (isShowing && (null == activity || !activity!!.isFinishing)) {
                dismiss()
            }
        }
    }

    /**
     * A join record is reported only when the join_param extra asks to save it and there is either
     * no previous room info or its meetingType is 0. The record's joinValue is the roomId extra as
     * text, for example 12345 becomes "12345", or "-1" when the extra is missing.
     */
    private fun saveRecordAndEnter(isWaitingRoom: Boolean) {
        val param = launchIntent?.getParcelableExtra<JoinRoomParam>("join_param")
        if (null != param && param.isSaveFlag) {


            if (PlatformConfig.getInstance().getPreRoomInfo() == null || PlatformConfig.getInstance().getPreRoomInfo().meetingType == 0) {
                val info = ConfDataContainer.getInstance().getCurrentRoomInfo()
                val reportRecord = JoinMeetingRecord()
                reportRecord.roomName = info.strRoomName
                reportRecord.joinValue = (
                        launchIntent?.getLongExtra(
                            "roomId",
                            -1
                        )
                    ).toString()
                if (recordReporter == null) recordReporter =
                    JoinRecordPresenter()
                recordReporter?.reportRecord(reportRecord)
            }
        }

        enterMeetingRoom(isWaitingRoom)
    }

    /**
     * Starts the meeting screen, reports the in-meeting state to the online manager and then
     * closes the loading dialog, in that order.
     */
    private fun enterMeetingRoom(isWaitingRoom: Boolean) {
        launchMeetingActivity(isWaitingRoom)
        val onlineManager = PaasOnlineManager.getInstance()
        onlineManager.reportMeetingState(true)

        if (isShowing && (null == activity || !activity!!.isFinishing)) {
            dismiss()
        }
    }

    /**
     * Installs a new MeetingPlugin as both the external holder and the listener on the meeting
     * manager before the meeting screen starts. The audio and video flags come from join_param and
     * default to false when it is absent. Both branches start the screen for result with request
     * code 100, so the host activity receives its result.
     */
    private fun launchMeetingActivity(isWaitingRoom: Boolean) {
        val meetingManager = MeetingManager.getInstance()
        val meetingPlugin = MeetingPlugin()
        meetingManager.setExternalHolder(meetingPlugin)
        meetingManager.setListener(meetingPlugin)

        val param = launchIntent?.getParcelableExtra<JoinRoomParam>("join_param")
        val arguments = Bundle()
        arguments.putInt("roomLoginType", if (thirdPartyLogin) 2 else 0)
        arguments.putBoolean("PRODUCT_IXRODOR", false)
        arguments.putBoolean("isAudioEnable", param?.isAudioEnable ?: false)
        arguments.putBoolean("isVideoEnable", param?.isVideoEnable ?: false)
        arguments.putBoolean("isWaitingRoom", isWaitingRoom)
        val startIntent = Intent(getContext(), MobileMeetingActivity::class.java)
        startIntent.putExtra("ROOM_ARG", arguments)
        startIntent.putExtra("NEUTRAL", false)
        if (activity is LoginManagerActivity) {
            activity?.startActivityForResult(startIntent, 100)
        } else {
            activity?.startActivityForResult(startIntent, 100)
        }
    }

    /**
     * Closes the dialog first and then shows one of two texts: release_flow_request for
     * requestType 0 and the default text for any other value. Only then is the request forwarded.
     */
    override fun releaseFlow(requestType: Int) {
        if (isShowing && (null == activity || !activity!!.isFinishing)) {
            dismiss()
        }

        if (requestType == 0) {
            ToastUtils2.showToast(AppResources.StringRes2.release_flow_request)
        } else {
            ToastUtils2.showToast(AppResources.StringRes2.release_flow_default)
        }

        callback?.releaseFlow(requestType)
    }

    /**
     * Reads the credentials from launchIntent, so startLogin must set it first. An empty username
     * or password dismisses the dialog and returns false without calling LoginManager, and the
     * grant type may be null on this path.
     */
    fun loginWithAccountIntent(): Boolean {
        val username = launchIntent?.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME")
        val password = launchIntent?.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD")

        if (TextUtils.isEmpty(username)) {
            ToastUtils2.showToast(AppResources.StringRes2.password_required)
            if (isShowing && (null == activity || !activity!!.isFinishing)) {
                dismiss()
            }
            return false
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils2.showToast(AppResources.StringRes2.password_required)
            if (isShowing && (null == activity || !activity!!.isFinishing)) {
                dismiss()
            }
            return false
        }
        val grantType = launchIntent?.getStringExtra("INTENT_EXTRA_ACCOUNT_LOGING_GRANT_TYPE")
        LoginManager.login(username!!, password!!, grantType)

        return true
    }

    /**
     * Uses the stored third-party login response. It returns false when the response is absent or
     * lacks an openId, a token or a type. The two known types map to their platform strings, and
     * any other type falls through to the last branch.
     */
    private fun loginWithThirdParty(): Boolean {
        val loginResponse = PlatformConfig.getInstance().loginResponse ?: return false

        val openId = loginResponse.openId
        val token = loginResponse.token
        val loginType = loginResponse.type
        if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token) && loginType != null) {
            val platform: String?
            platform = if (loginType == LoginResponse.LoginType.QQ) {
                "third_party_qq"
            } else if (loginType == LoginResponse.LoginType.WeChat) {
                "third_party_wx"
            } else {
                ""
            }

            LoginManager.login(openId, token, platform)
            return true
        }
        return false
    }

    /**
     * Stores the given account credentials in the cached login parameters.
     */
    private fun saveLoginInfo(username: String?, password: String?) {
        // Runs only when both values are non-empty. It also turns password saving off, sets login
        // type 1, keeps the normal-exit flag from the stored parameters, copies the current token,
        // forces the PaaS login and then persists the cache.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            val loginParam = ConfDataContainer.getInstance().loginInfoFromCache
            loginParam.strLastUserName = username
            loginParam.strUserPassword = password
            loginParam.isSaveUserPassword = false
            loginParam.userLoginType = 1
            loginParam.isLoginWithUnRegister = false
            loginParam.isExitNormalOnMeetingRoom = ConfConfig.getInstance().readLoginParam().isExitNormalOnMeetingRoom
            loginParam.token = PlatformConfig.getInstance().token
            loginParam.isForceLoginPaas = true
            ConfDataContainer.getInstance().setLoginInfoToCache(loginParam)
            ConfDataContainer.getInstance().saveLoginParamFromCache()
        }
    }

    /**
     * Copies the five fields the update dialogs read; updateUrl becomes downloadUrl, and
     * isOptionalUpdate becomes optionalUpdate.
     */
    private fun toUpdateResponse(updateResultDto: UpdateResultDto): UpdateResponse {
        val updateResponse = UpdateResponse()
        updateResponse.desc = updateResultDto.desc
        updateResponse.downloadUrl = updateResultDto.updateUrl
        updateResponse.newVersion = updateResultDto.newVersion
        updateResponse.optionalUpdate = updateResultDto.isOptionalUpdate
        updateResponse.title = updateResultDto.title
        return updateResponse
    }

    /**
     * Hides the loading dialog while the update prompt is open. Confirm, or cancel with type true,
     * ends the flow and, when no one is logged in, releases global data and the saved login.
     * Cancel with type false shows the loading dialog again and resumes the paused flow.
     */
    private fun showUpdateDialog(response: UpdateResponse) {
        if (isShowing && (null == activity || !activity!!.isFinishing)) {
            dismiss()
        }

        val updateCallback: UpdateCallback = object : UpdateCallback {
            override fun onEnsure() {
                LoginManager.clearTask()
                if (!PlatformConfig.getInstance().isLoginStatus) {
                    PlatformConfig.getInstance().releaseGlobalData()
                    LoginInfoStore.clearSavedLogin(context)
                }
            }

            override fun onCancel(type: Boolean) {
                if (type) {
                    LoginManager.clearTask()
                    if (!PlatformConfig.getInstance().isLoginStatus) {
                        PlatformConfig.getInstance().releaseGlobalData()
                        LoginInfoStore.clearSavedLogin(context)
                    }
                } else {
                    show()
                    LoginManager.continueTask()
                }
            }
        }
        // The current-server check chooses the public or private update dialog. Both stay open
        // after button presses because of setKeepDialogOpen(true), and both need a non-null host
        // activity.
        if (ServerManager.getInstance().isCurFMServer()) {
            val publicUpdateDialog = PublicUpdateDialog(
                activity!!,
                AppResources.StyleRes.common_dialog
            )
            publicUpdateDialog.setKeepDialogOpen(true)
            publicUpdateDialog.setUpdateCallback(updateCallback)
            publicUpdateDialog.setUpdateFromResponse(response)
            publicUpdateDialog.show()
        } else {
            val privateUpdateDialog = PrivateUpdateDialog(
                activity!!,
                AppResources.StyleRes.common_dialog
            )
            privateUpdateDialog.setKeepDialogOpen(true)
            privateUpdateDialog.setUpdateCallback(updateCallback)
            privateUpdateDialog.setUpdateInfo(response)
            privateUpdateDialog.show()
        }
    }
}
