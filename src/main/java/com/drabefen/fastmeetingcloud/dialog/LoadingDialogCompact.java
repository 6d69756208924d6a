/*
 * A loading dialog with a spinning image, a message and a cancel view that dismisses it; it has no
 * timeout. A type argument picks one of two layouts, and a style argument can replace DialogStyle
 * as the theme. The rotation is created in show and stopped in dismiss, and the cancel view
 * reaches onCancelClick through the click listener the view binding attaches.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;

public class LoadingDialogCompact extends BaseDialog {
    /**
     * Only TYPE_ALTERNATE changes the layout; TYPE_DEFAULT and any other value select the compact
     * layout.
     */
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_ALTERNATE = 2;
    @BindView(6751)
    TextView loadingTextView;
    @BindView(5796)
    ImageView loadingImageView;

    @BindView(6701)
    TextView tvCancel;
    private RotateAnimation rotateAnimation;

    public LoadingDialogCompact(@NonNull Context context) {
        super(context, AppResource.StyleRes.DialogStyle);
        setContentView(AppResource.LayoutRes2.dialog_loading_compact);
    }

    public LoadingDialogCompact(@NonNull Context context, String text) {
        super(context, AppResource.StyleRes.DialogStyle);
        setContentView(AppResource.LayoutRes2.dialog_loading_compact);
        loadingTextView.setText(text);
    }

    public LoadingDialogCompact(@NonNull Context context, int type, int sytle) {
        super(context, sytle);
        // For example, type 2 loads the alternate layout, while 1, 0 or any other number loads
        // dialog_loading_compact.
        if (type == TYPE_ALTERNATE) {
            setContentView(AppResource.LayoutRes2.dialog_loading_compact_alternate);
        } else {
            setContentView(AppResource.LayoutRes2.dialog_loading_compact);
        }
    }

    public LoadingDialogCompact(@NonNull Context context, String text, int type, int sytle) {
            super(context, sytle);
            if (type == TYPE_ALTERNATE) {
                setContentView(AppResource.LayoutRes2.dialog_loading_compact_alternate);
            } else {
                setContentView(AppResource.LayoutRes2.dialog_loading_compact);
            }
        // The text is set after either layout has been chosen, so both layouts need the view that
        // loadingTextView is bound to.
        loadingTextView.setText(text);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void dismiss() {
        // rotateAnimation stays null until the first show, so dismissing a dialog that was never
        // shown goes straight to super.dismiss.
        if(rotateAnimation !=null){
            rotateAnimation.cancel();
            loadingImageView.clearAnimation();
        }
        super.dismiss();
    }

    @OnClick(6701)
    public void onCancelClick(View v){
        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        rotateAnimation = new RotateAnimation(0f, 3600f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10*1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // Each show builds a new animation that replaces the previous one: 3600 degrees over 10 s,
        // one turn per second around the image's centre, repeating without end.
        loadingImageView.startAnimation(rotateAnimation);
    }
}
