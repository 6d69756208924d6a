/*
 * Shows an update prompt backed by an UpdateResultDto. The DTO is set directly or copied from an
 * UpdateResponse before show(). The "later" button notifies the UpdateCallback, closes the dialog
 * and reports through DismissCallback whether the flow may continue. "Update now" closes the
 * dialog without reporting and starts the package download. Once the download has a result,
 * DownloadDismissForwarder passes the download's verdict to the same DismissCallback. For a forced
 * update, the description shows a forced-update notice ahead of the server text.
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
import com.drabefen.sdk.repository.bean.UpdateResultDto;

import java.io.File;

public class PublicUpdateDialog extends BaseDialog implements View.OnClickListener {
    @BindView(R2.id.tv_1)
    TextView tvTitle;
    @BindView(R2.id.tv_2)
    TextView tvDesc;
    @BindView(R2.id.btn_1)
    Button btnUpdateLater;
    @BindView(R2.id.btn_2)
    Button btnUpdateNow;
    private UpdateCallback updateCallback;
    private boolean keepDialogOpen = false;
    private Activity activity;
    /**
     * Null means show() fills no text and dismissals are treated like an optional update.
     */
    private UpdateResultDto updateResult;

    public void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * May stay null; every call checks it first.
     */
    DismissCallback dismissCallback = null;

    public PublicUpdateDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        // Touching outside will not close the dialog.
        setCanceledOnTouchOutside(false);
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
        // An outside dismiss counts as continueOpen true, so the callback is told whether the flow
        // may continue.
        dismissWithCallback(true);
    }

    private void dismissWithCallback(boolean continueOpen) {
        // With continueOpen false, it closes without telling the callback. Otherwise canContinue
        // is true for missing info or an optional update, and false for a forced update. Example:
        // forced update plus "later" gives canContinueAfterDismiss(false).
        super.dismiss();
        if (!continueOpen) {
            return;
        }
        if (updateResult == null || updateResult.isOptionalUpdate()) {
            if (dismissCallback != null) {
                dismissCallback.canContinueAfterDismiss(true);
            }
        } else {
            if (dismissCallback != null) {
                dismissCallback.canContinueAfterDismiss(false);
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
        if (v.getId() == R.id.btn_1) {
            //更新稍后
            if (updateCallback != null) {
                // onCancel gets true only when a result exists and the update is forced.
                updateCallback.onCancel(updateResult != null && !updateResult.isOptionalUpdate());
            }
            dismissWithCallback(true);
        } else if (v.getId() == R.id.btn_2) {
            //立即更新
            if (updateCallback != null) {
                updateCallback.onEnsure();
            }
            // No dismiss callback here; the download handler reports later through the forwarder.
            dismissWithCallback(false);
            startDownload();

        }
    }

    /**
     * Copies five fields into a new DTO and replaces any earlier result. The response must not be
     * null.
     */
    public void setUpdateFromResponse(UpdateResponse response) {
        UpdateResultDto updateResultDto = new UpdateResultDto();
        updateResultDto.setDesc(response.desc);
        updateResultDto.setUpdateUrl(response.downloadUrl);
        updateResultDto.setNewVersion(response.newVersion);
        updateResultDto.setOptionalUpdate(response.optionalUpdate);
        updateResultDto.setTitle(response.title);
        updateResult = updateResultDto;
    }

    public void setUpdateResult(UpdateResultDto updateResult) {
        this.updateResult = updateResult;
    }

    /**
     * Returns quietly with no result or an empty URL. When ShareCondition forbids downloading, it
     * shows a toast and returns instead.
     */
    private void startDownload() {
        if (updateResult == null) {
            return;
        }
        final String url = updateResult.getUpdateUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!ShareCondition.canDownload()) {
            ToastUtil.showShort(activity.getString(R.string.cannot_download_update));
            return;
        }
        // Any earlier package at this fixed name is removed first. A failed delete is only logged,
        // and the download goes ahead.
        File file = FileUtil.getFileInFilesDir( activity, "fsmeeting.apk");
        if (file.exists()) {
            if (file.delete()) {
                Logger.info("PublicUpdateDialog", "File deleted success");
            } else {
                Logger.info("PublicUpdateDialog", "File deleted fail");
            }
        }
        // The second argument tells the download callback whether the update is forced.
        DownloadAPKCallback downloadAPKCallback = new DownloadAPKCallback(activity, !updateResult.isOptionalUpdate());
        downloadAPKCallback.setDismissCallback(new DownloadDismissForwarder());
        DownloadManager.downloadAPK(url, file, downloadAPKCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must come before the init steps, which use the bound view fields.
        setContentView(R.layout.dialog_update);
        initView();
        initData();
        initListener();
    }

    /**
     * Passes the download's canContinue value through unchanged. Nothing happens if no
     * DismissCallback is set.
     */
    class DownloadDismissForwarder implements DownloadAPKCallback.DismissCallback {

        @Override
        public void canContinueAfterDismiss(boolean canContinue) {
            if(null != dismissCallback){
                dismissCallback.canContinueAfterDismiss(canContinue);
            }
        }
    }

    public interface DismissCallback{
        void canContinueAfterDismiss(boolean canContinue);
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so the views exist before they are filled.
        super.show();

        if (updateResult != null) {
            updateTitle(updateResult.getTitle());
            updateDesc(updateResult.getDesc());
            updateLaterButtonText();
        }
    }

    private void updateTitle(String title) {
        String inflateTitle = TextUtils.isEmpty(title) ? updateResult.getTitle() : title;
        tvTitle.setText(inflateTitle);
    }

    private void updateDesc(String desc) {
        String inflateDesc;
        // Example: a forced update with description "Bug fixes" shows the forced notice, a blank
        // line, then "Bug fixes". An optional update shows "Bug fixes" alone, and an empty
        // description falls back to the stock optional text.
        if (updateResult.isOptionalUpdate()) {
            // 可选更新时直接获取更新描述
            if(TextUtils.isEmpty(desc)) {
                inflateDesc = activity.getString(R.string.update_desc_optional);
            } else {
                inflateDesc = desc;
            }
        } else if (TextUtils.isEmpty(desc)) {
            // 强制更新且没有更新描述时只显示提示
            inflateDesc = activity.getString(R.string.update_desc_forced);
        } else {
            // 强制更新时在提示之后再显示更新描述
            inflateDesc = activity.getString(R.string.update_desc_forced) +"\n\n"+ desc;
        }

        tvDesc.setText(inflateDesc);
    }

    /**
     * Forced and optional updates get different captions on the "later" button.
     */
    private void updateLaterButtonText() {
        if (updateResult.isOptionalUpdate()) {
            btnUpdateLater.setText(activity.getString(R.string.update_later));
        } else {
            btnUpdateLater.setText(activity.getString(R.string.update_later_forced));
        }
    }
}
