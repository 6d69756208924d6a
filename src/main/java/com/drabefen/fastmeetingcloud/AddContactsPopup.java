/*
 * Shows a 160dp-wide popup with two items, add contacts and dial, over a transparent background.
 * Taps on either item are routed to the fragment passed in, which is cast to PhoneMeetingFragment,
 * so any other fragment type makes a tap throw ClassCastException.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;

public class AddContactsPopup extends PopupWindow implements View.OnClickListener{
    /**
     * 添加联系人
     */
    TextView addContactsItem;
    TextView dialItem;
    /**
     * 回调接口
     */
    BaseFragment callback;


    public AddContactsPopup(Context context, BaseFragment callback) {
        super(context);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setWidth(DensityUtils.dpToPx(context, 160.0F));
        // Outside-touchable and focusable, so a tap outside the popup or the back key dismisses
        // it.
        setOutsideTouchable(true);
        setFocusable(true);
        // 设置透明色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.phone_meeting_popup, null, false);
        setContentView(view);
        this.callback = callback;
        // Views must be bound before listeners are attached, or both item fields are still null.
        bindViews(view);

        bindListeners();
    }


    private void bindListeners() {
        addContactsItem.setOnClickListener(this);
        dialItem.setOnClickListener(this);
    }

    private void bindViews(View view) {
        addContactsItem = view.findViewById(AppResources.IdRes.add_contacts_item);
        dialItem = view.findViewById(AppResources.IdRes.dial_item);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == AppResources.IdRes.add_contacts_item) {
            ((PhoneMeetingFragment) callback).showAddContactsDialog();
            // Only this branch dismisses the popup; the dial branch leaves it open.
            dismiss();
        } else if (id == AppResources.IdRes.dial_item) {
            ((PhoneMeetingFragment) callback).enterSelectMode();
        }

    }
}
