/*
 * Shows a dialog with a continue choice, an exit choice and a no-tip checkbox. The constructor
 * sets the layout, binds the three view fields with ButterKnife, then runs initViews, initData and
 * setListeners in that order, so listeners are attached only after binding has filled the fields.
 * Both choices close the dialog. Exit also posts a BaseDto with code 213 on the default EventBus,
 * and checkbox changes go to whatever listener a caller passes in.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class MobileNetDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R2.id.no_tip_check_box)
    CheckBox noTipCheckBox;
    @BindView(R2.id.tv_mobile_continue)
    TextView continueTextView;
    @BindView(R2.id.tv_mobile_exit)
    TextView exitTextView;

    public MobileNetDialog(Context context) {
        super(context);
        setContentView(AppResource.LayoutRes2.dialog_mobile_net);

        // ButterKnife.bind must follow setContentView because it searches the window's views;
        // without it setListeners would dereference null fields.
        ButterKnife.bind(this);

        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void setListeners() {
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * Call after construction, when the checkbox is already bound; passing null removes any
     * earlier listener.
     */
    public void setNoTipCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        noTipCheckBox.setOnCheckedChangeListener(listener);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResource.IdRes.tv_mobile_continue) {
            dismiss();
        } else if (id == AppResource.IdRes.tv_mobile_exit) {
            // Dismissal is requested before the event goes out, so subscribers reacting to code
            // 213 get it while the dialog is closing.
            dismiss();
            EventBus.getDefault().post(new BaseDto(213));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("MobileNetDialog", "DetachedFromWindow called ");
    }
}
