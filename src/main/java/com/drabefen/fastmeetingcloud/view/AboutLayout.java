/*
 * Builds the about screen from an inflated layout and routes taps on its update row, phone row and
 * privacy button through onClick. An update check shows a progress dialog and disables the update
 * row until that dialog is dismissed. The CheckUpdateManager callback then shows either a message
 * dialog or an update dialog, and toggles the red point and the updatable flag. The phone row asks
 * for confirmation through a reused SureDialog before dialling, and dials only when the SIM is
 * ready. The constructor must run findViews before initListeners, since the latter uses the views
 * found there.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.AppResource.DimenRes2;
import com.drabefen.fastmeetingcloud.AppResource.IdRes;
import com.drabefen.fastmeetingcloud.AppResource.LayoutRes2;
import com.drabefen.fastmeetingcloud.AppResource.StringRes2;
import com.drabefen.fastmeetingcloud.AppResource.StyleRes;
import com.drabefen.fastmeetingcloud.KeyboardUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.dialog.CheckUpdateProgressDialog;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateHelper;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.log.Logger;
import com.drabefen.sdk.server.ServerManager;

public class AboutLayout extends RelativeLayout implements View.OnClickListener {

    private final static String TAG = "AboutLayout";

    private RelativeLayout updateItemLayout;

    private ImageView redPointView;
    private TextView versionText;
    private TextView summaryText;
    private TextView phoneText;
    private ImageView arrowView;
    private Button privacyButton;

    /**
     * Created once in initListeners and reused for every phone-row tap; its confirm action leads
     * to callPhone.
     */
    private SureDialog confirmDialog;

    /**
     * Created once in initProgressDialog. Dismissing it makes the update row clickable again, and
     * its back-press callback cancels the running check.
     */
    private CheckUpdateProgressDialog progressDialog;

    private Context context;

    private SureDialog.ClickListener dialogClickListener = dialog -> onPhoneConfirmed(dialog);

    public AboutLayout(Context context) {
        this(context, null);
    }

    public AboutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        findViews();
        initListeners();
    }

    /**
     * Reads the current SIM state from the telephony system service; callPhone compares it with
     * SIM_STATE_READY.
     */
    private int getSIMStatus() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimState();
    }

    private void callPhone() {
        // Any state other than ready, such as absent or locked, shows a toast and dials nothing.
        if (TelephonyManager.SIM_STATE_READY != getSIMStatus()) {
            ToastUtils2.showToast(context.getString(StringRes2.sim_not_ready));
            return;
        }

        // The number dialled comes from a string resource, not from phoneText, although the
        // confirmation message shows phoneText.
        String phoneNumber = context.getString(StringRes2.service_phone);
        KeyboardUtils.dial(context, phoneNumber);
    }

    /**
     * 检查更新
     */
    private void checkForUpdate() {
        progressDialog.setMessage(context.getString(StringRes2.checking_update));
        progressDialog.show();
        // Each of the three callback exits dismisses the progress dialog. Through
        // onProgressDismissed, that makes the update row clickable again.
        CheckUpdateManager.checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
            @Override
            public void checkFail(CheckUpdateManager.CheckUpdateState state) {
                // Guarded by isShowing so that a dialog already dismissed is not dismissed again.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                switch (state) {
                    // A local version that is already the latest counts as a result, not an error:
                    // the red point is cleared and the shared updatable flag is reset. Every other
                    // state gets a generic failure message.
                    case LOCAL_VERSION_LATEST:
                        showMessageDialog(context.getString(StringRes2.already_latest));
                        setRedPointVisibility(false);

                        CheckUpdateHelper.setUpdatable(false);
                        break;
                    default:
                        showMessageDialog(context.getString(StringRes2.check_update_failed));
                        break;
                }
            }

            @Override
            public void checkSuccess(UpdateResponse response) {
                progressDialog.dismiss();
                // Marks an update as available before the dialog opens, so the red point and the
                // flag agree with the response.
                CheckUpdateHelper.setUpdatable(true);

                setRedPointVisibility(true);
                showUpdateDialog(response);
            }

            @Override
            public void checkCanceled() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Prefixes the package's versionName with V, so a versionName of 2.3.1 shows V2.3.1. A null or
     * empty versionName leaves the inflated text untouched.
     */
    private void showVersionName() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                versionText.setText("V" + packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        }
    }

    private void initProgressDialog() {
        progressDialog = new CheckUpdateProgressDialog(context);
        progressDialog.setOnDismissListener(di -> onProgressDismissed(di));
        // A back press during a check goes to cancelUpdateCheck instead of simply closing the
        // dialog.
        progressDialog.setOnBackPressedCallback(() -> cancelUpdateCheck());
    }

    private void initListeners() {
        updateItemLayout.setOnClickListener(this);
        // The phone row has no field; it is looked up here by id and handled by the same onClick.
        findViewById(IdRes.phone_item).setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        showVersionName();
        // The red point starts from the stored updatable state, so it can show before any check
        // runs in this view.
        setRedPointVisibility(CheckUpdateManager.isUpdatable());

        confirmDialog = new SureDialog(context, StyleRes.common_dialog);
        confirmDialog.setClickListener(dialogClickListener);
        initProgressDialog();
    }

    private void findViews() {
        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // its new children.
        View view = LayoutInflater.from(context).inflate(LayoutRes2.about_layout, this, true);
        updateItemLayout = view.findViewById(IdRes.update_item);
        versionText = view.findViewById(IdRes.version_text);
        phoneText = view.findViewById(IdRes.phone_text);
        redPointView = view.findViewById(IdRes.red_point);
        summaryText = view.findViewById(IdRes.summary_text);
        arrowView = view.findViewById(IdRes.arrow_image);
        privacyButton = view.findViewById(IdRes.privacy_button);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        if (!ServerManager.getInstance().isCurFMServer()) {
            privacyButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Runs on every dismissal of the progress dialog, whichever callback caused it. It is the only
     * place that makes the update row clickable again after onUpdateItemClick.
     */
    private void onProgressDismissed(DialogInterface di) {
        updateItemLayout.setClickable(true);
    }

    /**
     * The progress dialog stays up with a new message and ignores further back presses. It is
     * closed when the checkCanceled callback dismisses it.
     */
    private void cancelUpdateCheck() {
        progressDialog.setMessage(context.getString(StringRes2.canceling_check));
        progressDialog.setBackPressBlocked(true);
        CheckUpdateManager.cancelCheckUpdate();
    }

    private void onPhoneConfirmed(SureDialog dialog) {
        callPhone();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * INVISIBLE rather than GONE, so hiding the point does not shift the row's layout.
     */
    private void setRedPointVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        redPointView.setVisibility(visibility);
    }

    /**
     * The row's clickable flag doubles as a guard against starting a second check. It is cleared
     * here and restored only when the progress dialog is dismissed.
     */
    private void onUpdateItemClick() {
        if (updateItemLayout.isClickable()) {
            updateItemLayout.setClickable(false);
            checkForUpdate();
        }
    }

    /**
     * Builds a fresh dialog on each call; a null message becomes empty text.
     */
    private void showMessageDialog(String message) {
        if (message == null) {
            message = "";
        }

        Dialog dialog = new Dialog(context, StyleRes.common_dialog);
        View rootView = LayoutInflater.from(context).inflate(LayoutRes2.message_dialog, null);
        dialog.setContentView(rootView);
        dialog.show();

        TextView title = rootView.findViewById(IdRes.message_text);
        Button cancelButton = rootView.findViewById(IdRes.ok_button);

        title.setText(message);
        // The OK button only dismisses; the dialog holds no other state.
        cancelButton.setOnClickListener(view -> dismissDialog(dialog, view));
    }

    /**
     * Picks the dialog type by the same server check used to hide the privacy button. Both
     * branches cast context to Activity, so this layout must be created with an Activity context.
     */
    private void showUpdateDialog(UpdateResponse response) {
        if (ServerManager.getInstance().isCurFMServer()) {
            PublicUpdateDialog dialog = new PublicUpdateDialog((Activity) context, StyleRes.common_dialog);
            dialog.setUpdateFromResponse(response);
            dialog.show();
        } else {
            PrivateUpdateDialog dialog = new PrivateUpdateDialog((Activity) context, StyleRes.common_dialog);
            dialog.setUpdateInfo(response);
            dialog.show();
        }
    }

    /**
     * Opens the policy page in whatever app handles ACTION_VIEW. When none exists, the exception
     * is logged and a toast says no browser was found.
     */
    private void openPrivacyPolicy() {
        try {
            Uri uri = Uri.parse("http://www.vendor.example/Privacy.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils2.showToastRes(StringRes2.browser_not_found);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.update_item) {
            onUpdateItemClick();
        } else if (id == IdRes.phone_item) {
            confirmDialog.show();
            // The message is set after show(). With a call_confirm text of Call and phone text P,
            // it reads Call:P?.
            confirmDialog.setMessage(context.getString(StringRes2.call_confirm) + ":" + phoneText.getText().toString() + "?");
        } else if (id == IdRes.privacy_button) {
            openPrivacyPolicy();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only portrait and landscape reapply the margin; other orientation values, such as
        // undefined, are ignored.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                adjustButtonMargin();
                break;
            default:
                break;
        }
    }

    public void setUpdateItemVisibility(int visibility) {
        updateItemLayout.setVisibility(visibility);
    }

    public void adjustButtonMargin() {
        // The cast requires the button's parent in the layout to be a LinearLayout. The top margin
        // is reread from resources so that it follows the new configuration.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) privacyButton.getLayoutParams();
        lp.topMargin = getResources().getDimensionPixelOffset(DimenRes2.privacy_button_top_margin);
        privacyButton.setLayoutParams(lp);
    }
}
