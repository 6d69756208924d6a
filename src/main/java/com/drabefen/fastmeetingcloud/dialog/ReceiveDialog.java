/*
 * Lets the user pick when incoming video is received: never, over WiFi only, or over WiFi and
 * mobile data. It uses a radio group with a check icon on each option. Each change of selection
 * saves the choice in ReceiveDataRules and pushes it to the SettingLayout. show() reloads the
 * current value from stored settings.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.fastmeetingcloud.BaseDialog5;
import com.drabefen.fastmeetingcloud.HstXmlUtil;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.view.SettingLayout;

public class ReceiveDialog extends BaseDialog5 implements View.OnClickListener {
    @BindView(R2.id.btn_back)
    ImageView btnBack;
    @BindView(R2.id.rb_receive_video_wifi_and_data)
    RadioButton rbReceiveVideoWifiAndData;
    @BindView(R2.id.rb_receive_video_wifi)
    RadioButton rbReceiveVideoWifi;
    @BindView(R2.id.rb_receive_video_no)
    RadioButton rbReceiveVideoNo;
    @BindView(R2.id.rg_receive_video)
    RadioGroup rgReceiveVideo;
    /**
     * Must be set before any selection changes, because the change listener uses it without a null
     * check.
     */
    private SettingLayout settingLayout;

    /**
     * Starts as WiFi-and-data until show() reads the stored value.
     */
    private int receiveType = Constant.VIDEO_RECEIVE_WIFI_DATA;

    public ReceiveDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The constructor builds the whole view at once, so the icon and listener setup run before
        // the dialog is first shown.
        setContentView(R.layout.dialog_receive);
        initVideoIcons();
        initView();
        initData();
        initListener();
    }

    /**
     * Each button gets its own drawable instance so each can show its own checked state.
     * setCompoundDrawables draws using the bounds it is given, so every icon is set to a 20dp
     * square and placed at the right end of its button.
     */
    private void initVideoIcons() {
        Drawable videoDrawable_1 = getContext().getResources().getDrawable(R.drawable.receive_video_check);
        Drawable videoDrawable_2 = getContext().getResources().getDrawable(R.drawable.receive_video_check);
        Drawable videoDrawable_3 = getContext().getResources().getDrawable(R.drawable.receive_video_check);
        int viewWidth = AppUtils2.dpToPx(getContext(), 20);
        videoDrawable_1.setBounds(0, 0, viewWidth, viewWidth);
        videoDrawable_2.setBounds(0, 0, viewWidth, viewWidth);
        videoDrawable_3.setBounds(0, 0, viewWidth, viewWidth);
        rbReceiveVideoNo.setCompoundDrawables(null, null, videoDrawable_1, null);
        rbReceiveVideoWifi.setCompoundDrawables(null, null, videoDrawable_2, null);
        rbReceiveVideoWifiAndData.setCompoundDrawables(null, null, videoDrawable_3, null);
    }

    @Override
    protected void initListener() {
        rgReceiveVideo.setOnCheckedChangeListener(new ReceiveTypeListener());
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {

    }

    public void setSettingLayout(SettingLayout settingLayout) {
        this.settingLayout = settingLayout;
    }

    /**
     * 根据接收类型设置选中项
     * @param type 0 不接收视频，1 仅 WiFi，2 WiFi 和移动数据
     */
    public void checkReceiveType(int type) {
        switch (type) {
            case Constant.VIDEO_RECEIVE_NULL:
                rbReceiveVideoNo.setChecked(true);
                break;
            case Constant.VIDEO_RECEIVE_WIFI_ONLY:
                rbReceiveVideoWifi.setChecked(true);
                break;
            case Constant.VIDEO_RECEIVE_WIFI_DATA:
                rbReceiveVideoWifiAndData.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Only the field is refreshed; the radio buttons are not re-checked here.
        receiveType = HstXmlUtil.getReceiveVideo(context);
    }

    private class ReceiveTypeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // An unmatched id keeps the previous receiveType, but it is still pushed out below.
            if (checkedId == R.id.rb_receive_video_no) {
                receiveType = Constant.VIDEO_RECEIVE_NULL;
            } else if (checkedId == R.id.rb_receive_video_wifi) {
                receiveType = Constant.VIDEO_RECEIVE_WIFI_ONLY;
            } else if (checkedId == R.id.rb_receive_video_wifi_and_data) {
                receiveType = Constant.VIDEO_RECEIVE_WIFI_DATA;
            }

            // The label is updated, the rule is saved, and then the layout is told about the
            // network type.
            settingLayout.setVideoLevelText(receiveType);

            ReceiveDataRules.setReceiveType(receiveType);
            settingLayout.onNetTypeChanged(receiveType);
        }
    }
}
