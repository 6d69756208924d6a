/*
 * Builds four text rows in code and passes the photo, screen and document taps straight to a
 * SelectSharedViewListener. The take-picture row checks the camera permission first: when it is
 * granted the tap is reported at once, and otherwise the activity is asked for it and the report
 * comes from onRequestPermissionsResult, which the activity has to forward to this view.
 */
package com.bravodex.meetingui.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravodex.meetingui.R;

/**
 * The share menu: a photo, the screen, a picture taken now, or a document. Taking a picture first
 * asks for the camera permission when it is missing and goes on once it is granted.
 */
public class MeetingSelectSharedView extends BasePopupWindowContentView {

    public interface SelectSharedViewListener {
        void onClickPhotoSharedItemListener(android.view.View photoSharedItemView);

        void onClickScreenSharedItemListener();

        void onClickTakePictureItemListener(android.view.View takePictureItemView);

        void onClickWordSharedItemListener();
    }

    /**
     * Request code that onRequestPermissionsResult matches, to tell this view's camera request
     * apart from other results the activity forwards.
     */
    private static final int REQUEST_CAMERA = 10004;

    private SelectSharedViewListener listener;
    /**
     * Kept as a field so the report made after a permission grant hands over the same row view as
     * a direct tap.
     */
    private final TextView takePictureView;

    public MeetingSelectSharedView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(android.R.color.white);
        TextView photoView = item(root, R.string.meetingui_share_photo);
        photoView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickPhotoSharedItemListener(v);
            }
        });
        item(root, R.string.meetingui_share_screen).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickScreenSharedItemListener();
            }
        });
        takePictureView = item(root, R.string.meetingui_share_take_picture);
        takePictureView.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
        });
        item(root, R.string.meetingui_share_document).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickWordSharedItemListener();
            }
        });
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView item(LinearLayout root, int textRes) {
        TextView view = new TextView(getContext());
        view.setText(textRes);
        view.setPadding(32, 32, 32, 32);
        root.addView(view);
        return view;
    }

    private void takePicture() {
        if (listener != null) {
            listener.onClickTakePictureItemListener(takePictureView);
        }
    }

    public void setSelectSharedViewListener(SelectSharedViewListener listener) {
        this.listener = listener;
    }

    public void dismissPopup() {
        dismiss();
    }

    /**
     * Only the first result is checked because the request asks for the camera alone; a denial, or
     * an empty result from a cancelled request, reports nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        }
    }
}
