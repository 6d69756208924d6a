/*
 * Full-screen popup for choosing a translation language and confirming the choice. The constructor
 * inflates the layout, then onUpdate sizes the popup and binds its views, and onShow attaches this
 * dialog as the click listener of the close and confirm buttons. Callers fill the list with
 * setLanguages, may set a selection callback, then call showPopup. Confirming a non-null selection
 * shows a toast and hands the chosen language to the callback; any click closes the dialog after a
 * short delay.
 */
package com.drabefen.fastmeetingcloud;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.view.VenueLanguageSelectView;
import com.drabefen.nativeapi.adaptor.TranslateLanguage;

import java.util.Arrays;
import java.util.List;

public class LanguageSelectDialog extends BasePopupWindow implements View.OnClickListener {

    private Activity activity;
    /**
     * Optional; when null, confirming still shows the toast but notifies no one.
     */
    private Handler.Callback selectionCallback;

    View contentView;

    ImageView closeImage;
    VenueLanguageSelectView languageSelectView;
    Button confirmButton;

    public LanguageSelectDialog(Activity activity) {
        this.activity = activity;

        contentView = LayoutInflater.from(activity).inflate(AppResources.LayoutRes2.popup_language_select, null);
        setContentView(contentView);

        // Order matters: onUpdate binds closeImage and confirmButton, and onShow dereferences
        // them, so running onShow first would throw a NullPointerException.
        onUpdate();
        onDismiss();
        onShow();
    }

    /**
     * Runs an integer animation from 0 to 153 when opening or from 153 to 0 when closing, over
     * duration milliseconds.
     */
    private void animateHeight(boolean open, int duration) {
        ValueAnimator valueAnimator;
        if (open) {
            valueAnimator = ValueAnimator.ofInt(0, 153);
        } else {
            valueAnimator = ValueAnimator.ofInt(153, 0);
        }
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curVal_y = (int) animation.getAnimatedValue();
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onShow(Object... args) {
        closeImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onDismiss(Object... args) {
    }

    @Override
    protected void onUpdate(Object... args) {
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        initPopup(width, height, 0);


        closeImage = (ImageView) contentView.findViewById(AppResources.IdRes.iv_close);
        languageSelectView = (VenueLanguageSelectView) contentView.findViewById(AppResources.IdRes.language_select_view);
        confirmButton = (Button) contentView.findViewById(AppResources.IdRes.btn_confirm);
    }

    @Override
    public void dismiss() {
        animateHeight(false, 100);
        // The real dismiss waits 100 ms, the same length as the closing animation, and runs only
        // if the activity is still alive at that point.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityAlive(activity)) {
                    LanguageSelectDialog.super.dismiss();
                }
            }
        }, 100);
    }

    public void setSelectionCallback(Handler.Callback callback) {
        this.selectionCallback = callback;
    }

    public void setLanguages(TranslateLanguage[] languages, String languageCode) {
        List<TranslateLanguage> languageList = null;
        // A null array reaches the view as a null list rather than an empty one.
        if (languages != null) {
            languageList = Arrays.asList(languages);
        }
        languageSelectView.setDataWithSelection(languageList, languageCode);
    }

    public void showPopup() {
        // Does nothing if the activity is gone or the popup is already up, so repeated calls never
        // stack popups.
        if (!ActivityUtils.isActivityAlive(activity) || isShowing()) {
            return;
        }

        View parent = activity.getWindow().getDecorView();
        showAtLocation(parent, Gravity.CENTER, 0, 0);

        animateHeight(true, 350);
    }

    @Override
    public void onClick(View v) {
        // Dismissal starts before the button check, so the close image and the confirm button both
        // close the dialog; confirming with no selection just closes it, with no toast and no
        // callback.
        dismiss();
        if (v.getId() == AppResources.IdRes.btn_confirm) {
            TranslateLanguage translateLanguage = languageSelectView.getSelectedItem();
            if (translateLanguage == null) {
                return;
            }
            ToastUtils2.showShort(activity.getString(AppResources.StringRes2.language_selected_tip, translateLanguage.name));

            if (selectionCallback != null) {
                // The chosen language travels in message.obj; the callback's boolean result is
                // ignored.
                Message message = Message.obtain();
                message.obj = translateLanguage;
                selectionCallback.handleMessage(message);
            }
        }
    }
}
