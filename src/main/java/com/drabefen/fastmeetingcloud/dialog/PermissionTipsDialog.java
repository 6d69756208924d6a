/*
 * Shows a permission prompt that cannot be closed by touching outside it. Its body is a vertical
 * stack of text rows built at runtime from localized permission names and descriptions. The
 * constructor loads the layout, fills two maps keyed by Android permission strings in initData,
 * and then sets the buttons for the chosen DialogType. Callers then add rows through
 * addPermissionTips or showPermissionTip; both read the maps, so they only work once construction
 * has finished. The confirm button closes the dialog and then calls the optional
 * IDialogClickListener, while cancel only closes it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.Manifest;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.drabefen.fastmeetingcloud.AppResource;
import com.drabefen.fastmeetingcloud.BaseDialog;
import com.drabefen.fastmeetingcloud.ColorResolver;
import com.drabefen.fastmeetingcloud.DimensionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionTipsDialog extends BaseDialog{

    @BindView(6606)
    TextView titleText;
    @BindView(5303)
    Button buttonCancel;
    @BindView(5310)
    Button buttonOk;
    @BindView(6223)
    LinearLayout linearLayout;

    /**
     * Optional: onOkClick checks it for null, so if it is left unset the confirm button just
     * closes the dialog.
     */
    private IDialogClickListener clickListener;
    /**
     * Maps a permission string to its display name, which showPermissionTip puts into both the
     * title and the message.
     */
    private HashMap<String,String> permissionNames;
    /**
     * Maps a permission string to its description text, one row per permission in
     * addPermissionTips. CALL_PHONE and READ_PHONE_STATE map to the same string resource.
     */
    private HashMap<String,String> permissionDescriptions;


    /**
     * Picks the button layout that updateButtons applies.
     */
    public enum DialogType{
        NO_PMS_CHECK, //有2个按钮
        NEED_PMS_TIP  //显示1个按钮提示框
    }

    public PermissionTipsDialog(Context context, DialogType dialogType) {
        super(context);
        setContentView(AppResource.LayoutRes2.dialog_permission_tips);
        initData();
        initView();
        initListeners();
        updateButtons(dialogType);
    }


    /**
     * Builds one 16sp row with 16dp of padding above and below. The row is appended only when the
     * text is non-null, so a permission missing from the maps adds no row.
     */
    private void addTipView(String textContent) {
        TextView view = new TextView(getContext());
        view.setTextSize(16);
        view.setTextColor(ColorResolver.getColor(AppResource.ColorIds.permission_tip_text));
        view.setLineSpacing(0, 1.2f);
        int padding = DimensionUtil.dpToPx(16);
        view.setPadding(0, padding, 0, padding);
        view.setText(textContent);
        if (textContent != null) {
            linearLayout.addView(view);
        }
    }
    private String getResString(@StringRes int id){
        return getContext().getString(id);
    }

    /**
     * Holds seven fixed entries; any other permission string looks up null.
     */
    private void fillPermissionNames(){
        permissionNames.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResString(AppResource.StringRes2.permission_name_storage));
        permissionNames.put(Manifest.permission.RECORD_AUDIO, getResString(AppResource.StringRes2.permission_name_record_audio));
        permissionNames.put(Manifest.permission.CALL_PHONE, getResString(AppResource.StringRes2.permission_name_call_phone));
        permissionNames.put(Manifest.permission.READ_PHONE_STATE, getResString(AppResource.StringRes2.permission_name_phone_state));
        permissionNames.put(Manifest.permission.CAMERA, getResString(AppResource.StringRes2.permission_name_camera));
        permissionNames.put(Manifest.permission.READ_CONTACTS, getResString(AppResource.StringRes2.permission_name_contacts));
        permissionNames.put(Manifest.permission.BLUETOOTH, getResString(AppResource.StringRes2.permission_name_bluetooth));
    }

    private void fillPermissionDescriptions(){
        permissionDescriptions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getResString(AppResource.StringRes2.permission_desc_storage));
        permissionDescriptions.put(Manifest.permission.RECORD_AUDIO, getResString(AppResource.StringRes2.permission_desc_record_audio));
        permissionDescriptions.put(Manifest.permission.CALL_PHONE, getResString(AppResource.StringRes2.permission_desc_phone));
        permissionDescriptions.put(Manifest.permission.READ_PHONE_STATE, getResString(AppResource.StringRes2.permission_desc_phone));
        permissionDescriptions.put(Manifest.permission.CAMERA, getResString(AppResource.StringRes2.permission_desc_camera));
        permissionDescriptions.put(Manifest.permission.READ_CONTACTS, getResString(AppResource.StringRes2.permission_desc_contacts));
        permissionDescriptions.put(Manifest.permission.BLUETOOTH, getResString(AppResource.StringRes2.permission_desc_bluetooth));
    }

    /**
     * The comparison starts from the enum constant, so a null type matches neither branch and the
     * buttons keep their layout defaults. NO_PMS_CHECK shows both buttons with cancel and confirm
     * labels; NEED_PMS_TIP hides cancel and relabels the single remaining button.
     */
    private void updateButtons(DialogType dialogType){
        if (DialogType.NO_PMS_CHECK.equals(dialogType)){
            buttonCancel.setVisibility(View.VISIBLE);
            buttonCancel.setText(AppResource.StringRes2.permission_button_cancel);
            buttonOk.setText(AppResource.StringRes2.permission_button_confirm);
        }
        else if(DialogType.NEED_PMS_TIP.equals(dialogType)){
            buttonCancel.setVisibility(View.GONE);
            buttonOk.setText(AppResource.StringRes2.permission_button_ok);
        }

    }

    private void adjustDialogHeight(){
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int maxHeigt = DimensionUtil.dpToPx(400);
        if (dm.heightPixels > maxHeigt) {
            int minHeight = DimensionUtil.dpToPx(200);
        }
    }



    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Both maps are created before they are filled, because the fill methods put into them
        // directly.
        permissionNames = new HashMap<>(8);
        permissionDescriptions = new HashMap<>();
        fillPermissionNames();
        fillPermissionDescriptions();
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initView() {
       List<String> listTip = new ArrayList<>();
       listTip.add(permissionDescriptions.get(Manifest.permission.WRITE_EXTERNAL_STORAGE));
       listTip.add(permissionDescriptions.get(Manifest.permission.WRITE_EXTERNAL_STORAGE));
       listTip.add(permissionDescriptions.get(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    //权限相关
    public void addPermissionTips(List<String> listTip){
        // Adds a header row, then one row per permission in list order; an empty list yields only
        // the header. For example, a list of CAMERA and an unknown string adds the header and the
        // camera description, and nothing for the unknown string. A list holding both CALL_PHONE
        // and READ_PHONE_STATE shows the same text twice.
        addTipView(getResString(AppResource.StringRes2.permission_tips_header));
        for (String tip : listTip){
            addTipView(permissionDescriptions.get(tip));
        }
    }


    @OnClick(5303)
    void onCancelClick() {
        // Only closes the dialog; the listener is not called.
        dismiss();
    }

    @OnClick(5310)
    void onOkClick() {
        // Closes before notifying, so the listener runs with the dialog already dismissed.
        this.dismiss();
        if (this.clickListener != null) {
            this.clickListener.onRightButtonClick();
        }
    }

    public interface IDialogClickListener{
        void onRightButtonClick();
    }


    public void setClickListener(IDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up the display name and puts it into both the title and the message format strings.
     * The title replaces titleText, while the message is appended as a new row, so repeated calls
     * stack message rows under the latest title.
     */
    public void showPermissionTip(@NonNull String permission) {
        String permissionName = permissionNames.get(permission);
        String title = String.format(getResString(AppResource.StringRes2.permission_title_format), permissionName);
        String text = String.format(getResString(AppResource.StringRes2.permission_message_format), permissionName);
        titleText.setText(title);
        addTipView(text);
    }

}
