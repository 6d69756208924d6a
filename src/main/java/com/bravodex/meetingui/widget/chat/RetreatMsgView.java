/*
 * A popup menu for one chat message, with copy and relocate entries inflated from a layout.
 * showPopup stores the message and listener, shows or hides the relocate entry, wraps this view in
 * a new PopupWindow and places it above the anchor. onClick then copies the message text or passes
 * the message to the listener, together with the popup so the listener can close it. showPopup has
 * to run before any click, because onClick reads the message it stored.
 */
package com.bravodex.meetingui.widget.chat;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.bravodex.meetingui.R;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

public class RetreatMsgView extends LinearLayout implements View.OnClickListener {

    private LinearLayout containerLayout;
    private LinearLayout copyLayout, relocateLayout;
    private PopupWindow popupWindow;
    private Dialog dialog;
    private ChatMsgInfo msgInfo;
    private OnRelocateListener relocateListener;

    /**
     * Both callbacks get the popup window; this view never dismisses it itself.
     */
    public interface OnRelocateListener {
        void onRelocateClick(PopupWindow popupWindow, ChatMsgInfo msgInfo);

        void onCopyClick(PopupWindow popupWindow, String content);
    }

    /**
     * Stores the text as a single plain-text clip whose label is the text itself.
     */
    private void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String[] mimeTypes = new String[]{"text/plain"};
        ClipData.Item item = new ClipData.Item(text);
        ClipData clipData = new ClipData(text, mimeTypes, item);
        clipboardManager.setPrimaryClip(clipData);
    }

    public RetreatMsgView(Context context) {
        super(context);
        initView(context);
    }

    public RetreatMsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RetreatMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor inflates the menu into this view and makes this view the click handler for
     * both entries.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.view_relocate_msg, this);
        containerLayout = findViewById(R.id.linearContainer);
        copyLayout = findViewById(R.id.linearCopy);
        relocateLayout = findViewById(R.id.linearRelocate);
        copyLayout.setOnClickListener(this);
        relocateLayout.setOnClickListener(this);
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showPopup(Context ctx, View anchor, boolean showRelocate, ChatMsgInfo msgInfo, OnRelocateListener listener) {
        this.msgInfo = msgInfo;
        this.relocateListener = listener;
        // GONE also removes the entry's space, which changes the popup's width; the x offset below
        // uses a matching dimension.
        relocateLayout.setVisibility(showRelocate ? VISIBLE : GONE);
        popupWindow = new PopupWindow(ctx);
        popupWindow.setContentView(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(null);
        // xoff is half the anchor width minus a per-layout dimension; yoff lifts the popup by the
        // anchor height plus dp80. For a 300×60 px anchor with dp65 resolving to 130 px, xoff is
        // 150 − 130 = 20 and yoff is −60 minus dp80.
        int i = showRelocate ? R.dimen.dp65 : R.dimen.dp33;
        int xoff = anchor.getWidth()/2 - ctx.getResources().getDimensionPixelOffset(i);
        int yoff = -anchor.getHeight() - ctx.getResources().getDimensionPixelOffset(R.dimen.dp80);
        popupWindow.showAsDropDown(anchor, xoff, yoff, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linearCopy) {
            // The clipboard is written before the listener is told; both use the payload bytes
            // decoded with the default charset.
            copyToClipboard(getContext(), new String(msgInfo.msg));
            if (relocateListener != null) {
                relocateListener.onCopyClick(popupWindow, new String(msgInfo.msg));
            }
        } else if (v.getId() == R.id.linearRelocate) {
            if (relocateListener != null) {
                relocateListener.onRelocateClick(popupWindow, msgInfo);
            }
        }
    }
}
