package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

/**
 * What can be done with one phone contact: option 1 edits it, 2 calls it alone, 3 saves it to the
 * phone book. The listener gets the option's number and the dialog closes.
 */
public class ContactOptionDialog extends Dialog {

    private CallUserInfo contact;
    /**
     * The listener is optional. A click with no listener only closes the dialog.
     */
    private DialogInterface.OnClickListener optionClickListener;

    public ContactOptionDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // These numbers are the which values the listener gets, so they must match what it
        // switches on.
        addOption(root, R.string.meetingui_edit, 1);
        addOption(root, R.string.meetingui_contact_call, 2);
        addOption(root, R.string.meetingui_contact_save_phone_book, 3);
        setContentView(root);
    }

    private void addOption(LinearLayout root, int textRes, int which) {
        TextView option = new TextView(getContext());
        option.setText(textRes);
        // The padding is in pixels, not dp.
        option.setPadding(40, 32, 40, 32);
        option.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs. The contact field is not cleared,
            // so getContact still returns the chosen entry.
            dismiss();
            if (optionClickListener != null) {
                optionClickListener.onClick(this, which);
            }
        });
        root.addView(option);
    }

    public void setContact(CallUserInfo contact) {
        this.contact = contact;
    }

    public CallUserInfo getContact() {
        return contact;
    }

    public void setOnOptionClickListener(DialogInterface.OnClickListener listener) {
        this.optionClickListener = listener;
    }
}
