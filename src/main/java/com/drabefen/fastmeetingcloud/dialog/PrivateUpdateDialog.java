/*
 * Shows an app update prompt with a title, a scrollable description and "later" / "update now"
 * buttons, fed from an UpdateResponse set before show(). Either button first notifies the
 * UpdateCallback and then closes the dialog. "Update now" also starts downloading the package into
 * the app's files directory. The DialogDismissCallback fires only when the flow may go on past the
 * prompt: after an optional update, when no update info was set, or when the download handler
 * reports it may continue. It never fires on the way to installing.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.FileUtil;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ShareCondition;
import com.drabefen.fastmeetingcloud.ToastUtil;
import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.callback.UpdateCallback;
import com.drabefen.fastmeetingcloud.model.DownloadManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.log.Logger;

import java.io.File;

public class PrivateUpdateDialog extends BaseDialog implements View.OnClickListener {
    @BindView(R2.id.tv_1)
    TextView tvTitle;
    @BindView(R2.id.tv_2)
    TextView tvDesc;
    @BindView(R2.id.btn_1)
    Button btnUpdateLater;
    @BindView(R2.id.btn_2)
    Button btnUpdateNow;

    /**
     * Notified before the dialog closes, for either button; may stay null.
     */
    private UpdateCallback updateCallback;
    private boolean keepDialogOpen = false;
    private Activity activity;
    private UpdateResponse updateInfo;
    /**
     * Null when the two-argument constructor is used; every use checks it first.
     */
    private DialogDismissCallback dismissCallback;

    public PrivateUpdateDialog(@NonNull Activity activity, int themeResId) {
        this(activity, themeResId, null);
    }

    public PrivateUpdateDialog(@NonNull Activity activity, int themeResId, DialogDismissCallback callback) {
        super(activity, themeResId);
        this.activity = activity;
        // Touching outside will not close the dialog, so only the buttons, dismiss() and the
        // download handler close it.
        setCanceledOnTouchOutside(false);
        this.dismissCallback = callback;
    }

    @Override
    protected void initListener() {
        btnUpdateLater.setOnClickListener(this);
        btnUpdateNow.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void initView() {

    }

    @Override
    public void dismiss() {
        // Any outside dismiss counts as continueOpen true, so for a forced update the dismiss
        // callback is held back.
        dismissAndNotify(true);
    }

    private void dismissAndNotify(boolean continueOpen) {
        super.dismiss();
        dismissInternal(continueOpen, false);
    }

    /**
     * Fires the callback if there is no update info, the update is optional, or continueOpen is
     * false, but never when gotoInstall is true. Examples: forced update with continueOpen true
     * gives no callback; optional update gives a callback; "update now" gives none.
     */
    private void dismissInternal(boolean continueOpen, boolean gotoInstall) {
        super.dismiss();
        if (updateInfo == null || updateInfo.optionalUpdate || !continueOpen) {
            if (dismissCallback != null && !gotoInstall) {
                //不是即将前往安装的时候，才可以弹登录框
                dismissCallback.dismiss();
            }
        }
    }

    public void setKeepDialogOpen(boolean keepDialogOpen) {
        this.keepDialogOpen = keepDialogOpen;
    }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // "Later": onCancel gets true only when update info exists and the update is forced.
        if (id == R.id.btn_1) {
            if (updateCallback != null) {
                updateCallback.onCancel(updateInfo != null && !updateInfo.optionalUpdate);
            }
            dismissAndNotify(true);

        } else if (id == R.id.btn_2) {
            if (updateCallback != null) {
                updateCallback.onEnsure();
            }
            // continueOpen false would meet the first condition, but gotoInstall true suppresses
            // the callback. The download starts after the dialog is closed.
            dismissInternal(false, true);
            startDownload();

        }
    }

    public void setUpdateInfo(UpdateResponse updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * Returns quietly with no info or an empty URL. When ShareCondition forbids downloading, it
     * shows a toast and returns instead.
     */
    private void startDownload() {
        if (updateInfo == null) {
            return;
        }
        final String url = updateInfo.downloadUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!ShareCondition.canDownload()) {
            ToastUtil.showShort(activity.getString(R.string.cannot_download_update));
            return;
        }
        // Any earlier package at this fixed name is removed first. A failed delete is only logged,
        // and the download still goes ahead.
        File file = FileUtil.getFileInFilesDir(activity, "fsmeeting.apk");
        if (file.exists()) {
            if (file.delete()) {
                Logger.info("PrivateUpdateDialog", "File deleted success");
            } else {
                Logger.info("PrivateUpdateDialog", "File deleted fail");
            }
        }
        // The second argument tells the download callback whether this update is forced.
        DownloadAPKCallback downloadAPKCallback = new DownloadAPKCallback(activity, !updateInfo.optionalUpdate);
        downloadAPKCallback.setDismissCallback(new DownloadDismissHandler());
        DownloadManager.downloadAPK(url, file, downloadAPKCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init steps, because initData and initListener use the
        // bound view fields.
        setContentView(R.layout.dialog_update);
        initView();
        initData();
        initListener();
    }

    /**
     * Maps the download result to a close: canContinue true closes with continueOpen false, so the
     * callback always fires. False closes with continueOpen true, so the callback fires only for
     * an optional update or missing info.
     */
    class DownloadDismissHandler implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if (canContinue) {
                dismissAndNotify(false);

            } else {
                dismissAndNotify(true);
            }
        }
    }


    @Override
    public void show() {
        // The first super.show() runs onCreate, so the views exist before they are filled. With no
        // update info the previous text stays.
        super.show();
        if (updateInfo != null) {
            updateTitle(updateInfo.title);
            updateDesc(updateInfo.desc);
            updateLaterButtonText();
        }
    }

    private void updateTitle(String title) {
        // An empty title falls back to the new version string.
        String inflateTitle = TextUtils.isEmpty(title) ? updateInfo.newVersion : title;
        tvTitle.setText(inflateTitle);
    }

    private void updateDesc(String desc) {
        String inflateDesc;
        // An empty description is replaced by a stock optional or forced message, chosen by
        // optionalUpdate.
        if (TextUtils.isEmpty(desc)) {
            if (updateInfo.optionalUpdate) {
                inflateDesc = activity.getString(R.string.update_desc_optional);
            } else {
                inflateDesc = activity.getString(R.string.update_desc_forced);
            }
        } else {
            inflateDesc = desc;
        }
        tvDesc.setText(inflateDesc);
    }

    /**
     * Forced and optional updates get different captions on the "later" button.
     */
    private void updateLaterButtonText() {
        if (updateInfo.optionalUpdate) {
            btnUpdateLater.setText(activity.getString(R.string.update_later));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.update_later_forced));
        }
    }

    /**
     * Told that the update prompt closed in a state where the next step may run.
     */
    public interface DialogDismissCallback {
        void dismiss();
    }
}
