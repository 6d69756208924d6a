/*
 * Drives the share-picker popup: it builds a MeetingSelectSharedView, registers itself as its
 * listener, and turns each choice into an action. Photo and camera choices close the popup and
 * start an activity for result with request codes 10002 and 10001. Screen sharing requests capture
 * permission with 10003, and documents open a MeetingDocListPopupWindow. The hosting Activity
 * receives those results, so the inherited context must be an Activity, since each start casts it.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.utils.ScreenUtils;
import com.bravodex.meetingui.container.ViewContainer;
import com.bravodex.meetingui.widget.MeetingDocListPopupWindow;
import com.bravodex.meetingui.widget.MeetingSelectSharedView;

public class ShareSelectPopup extends ViewContainer<MeetingSelectSharedView>
        implements MeetingSelectSharedView.SelectSharedViewListener {

    public ShareSelectPopup(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        contentView = new MeetingSelectSharedView(context);

        contentView.setSelectSharedViewListener(this);
    }

    @Override
    public void onClickPhotoSharedItemListener(View photoSharedItemView) {
        AppUtils2.logMessage("相片");
        contentView.dismissPopup();

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, 10002);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (contentView != null) {
            contentView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onClickScreenSharedItemListener() {
        contentView.dismissPopup();

        IShareModel iShareModel = (IShareModel) MeetingModule.getInstance()
                .queryInterface("SHARE_MODEL");
        // If screen sharing is already active, the popup just closes and no new permission request
        // is made.
        if (iShareModel.isScreenSharing()) {
            return;
        }

        // 申请录屏权限
        ScreenUtils.requestScreenCapturePermission((Activity) context, 10003);
    }

    @Override
    public void onClickTakePictureItemListener(View takePictureItemView) {
        AppUtils2.logMessage("拍照");
        try {
            contentView.dismissPopup();
            //启动相机应用程序
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes the picture to the URI from PhotoHelper.getCaptureUri. With no
            // camera app, the exception is only printed and the popup stays closed.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoHelper.getCaptureUri());
            ((Activity)context).startActivityForResult(intent, 10001);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickWordSharedItemListener() {
        IShareModel shareManager = (IShareModel)MeetingModule.getInstance().queryInterface("SHARE_MODEL");

        // 文档列表弹窗
        MeetingDocListPopupWindow windowView = new MeetingDocListPopupWindow(context, shareManager);

        // Unlike the other choices, this one does not dismiss the selection popup first. The
        // document list is shown through that popup's builder.
        contentView.getPopupWindowBuilder().setContentView(windowView).show();
    }
}
