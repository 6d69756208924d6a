/*
 * Builds the virtual-background picker panel: a grid with a no-background entry, a customize entry
 * and every image file in the app's segment folder, with the stored choice marked as selected.
 * Taps come back from VirtualBackgroundAdapter into onClickVirtualBackgroundMenu, which either
 * applies a background through ISetVirtualBackgroundListener or asks the host to add a custom
 * image. Manage mode moves the adapter onto a separate list holding only the custom entries, where
 * taps ask to delete the file. Leaving manage mode rescans the folder to rebuild the full list.
 * The panel and the adapter read the same list objects, so each list change here is followed by an
 * adapter notify.
 */
package com.bravodex.meetingui.virtualbackground;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.dialog.SimpleTipsDialog2;
import com.bravodex.meetingui.widget.BasePopupWindowContentView;
import com.drabefen.fastmeetingcloud.SettingsStore;
import com.drabefen.fastmeetingcloud.VirtualBackgroundInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

public class SettingVirtualBackground extends BasePopupWindowContentView implements
        View.OnClickListener, VirtualBackgroundAdapter.IOnClickItemVirtualBackground {

    private static final String TAG = "SettingVirtualBackground";

    // 最大自定义数量
    private static final int MAX_SELF_DEFINED_COUNT = 30;

    private TextView manageButton;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private VirtualBackgroundAdapter adapter;
    /**
     * Full list shown in selection mode: index 0 is the no-background entry, index 1 the customize
     * entry, then the folder images. Outside manage mode the adapter reads this same List
     * instance.
     */
    private List<VirtualBackgroundInfo> allImages;
    private TextView noticeText;
    private RelativeLayout hideLayout;
    // 默认是选择模式
    private boolean inManageMode = false;
    private Guideline topGuideline;
    private ISetVirtualBackgroundListener listener;
    /**
     * Custom entries only, built on entering manage mode; positions the adapter reports in that
     * mode index into this list, not allImages.
     */
    private List<VirtualBackgroundInfo> modifyImages;

    @SuppressLint("LongLogTag")
    public SettingVirtualBackground(@NonNull Context context) {
        super(context);
        // The host activity becomes the listener when it implements the interface; otherwise
        // listener stays null until setListener is called, and taps that apply or add a background
        // do nothing.
        if (context instanceof ISetVirtualBackgroundListener) {
            this.listener = (ISetVirtualBackgroundListener) context;
        } else {
            Log.e(TAG, "SettingVirtualBackground. 没有实现ISetVirtualBackgroundListener接口");
        }
        // initView runs after the listener is set so it can report the current selection to it
        // straight away.
        initView();
    }

    /**
     * 获取预置图片和自定义图片列表
     * @return 所有展示背景列表
     */
    private List<VirtualBackgroundInfo> getAllImage() {
        List<VirtualBackgroundInfo> result = new ArrayList<>();
        // 加入无背景和自定义的视图
        result.add(new VirtualBackgroundInfo("null",
                getContext().getString(R.string.none), R.mipmap.virtualbg_btn_off));
        // The customize entry has a null path and is recognised on click by its resource id, not
        // by its path.
        result.add(new VirtualBackgroundInfo(null,
                getContext().getString(R.string.self_define), R.mipmap.virtualbg_btn_customize));

        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is used instead.
        File externalDir = getContext().getExternalFilesDir(null);
        if (externalDir == null) {
            externalDir = getContext().getFilesDir();
        }
        File vbDir = new File(externalDir.getAbsolutePath(), "segment");
        // 获取已选择的图片
        String selectedPicture = getSelectedPictureString();
        // Only the no-background entry is matched here; the customize entry is never marked
        // selected.
        if (selectedPicture.equals("null")) {
            result.get(0).setSelected(true);
        }
        //判断目录是否存在
        if (vbDir.exists() && vbDir.isDirectory()) {
            //文件过滤，这里没有过滤,加上当前目录下所有的图片
            File[] files = vbDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    // 自定义背景截图图片，不显示
                    if (file.toString().contains("selfie")) {
                        continue;
                    }
                    String path = file.getAbsolutePath();
                    // Folder images get resource id 0, which the adapter takes as the sign to load
                    // the picture from its path.
                    VirtualBackgroundInfo pictureInfo = new VirtualBackgroundInfo(path, null, 0);
                    // 如果匹配则选择
                    pictureInfo.setSelected(path.equals(selectedPicture));
                    result.add(pictureInfo);
                }
            }
        }
        return result;
    }

    /**
     * Marks each custom entry to show its delete icon and clears its selection. These are the same
     * objects held in allImages, which is why allImages is rebuilt from disk when manage mode ends
     * rather than reused.
     */
    private List<VirtualBackgroundInfo> getModifyImage() {
        List<VirtualBackgroundInfo> result = new ArrayList<>();
        for (VirtualBackgroundInfo pictureInfo: allImages) {
            if (pictureInfo.isCustom()) {
                pictureInfo.setShowDelete(true);
                pictureInfo.setSelected(false);
                result.add(pictureInfo);
            }
        }
        return result;
    }

    /**
     * 获取选中的文件地址
     */
    private String getSelectedPictureString() {
        // A missing preference becomes the "null" token. The existence check below also runs on
        // that token as a relative file name, and whenever the file is absent the preference is
        // cleared and no background is reported.
        String selectedPicture = SettingsStore.getString("selected_virtual_background", null);
        if (selectedPicture == null) {
            selectedPicture = "null";
        }
        // 再次判断文件是否存在，不存在则不显示选中
        if (!(new File(selectedPicture).exists())) {
            // sp中存储为空，主动设置为无背景
            SettingsStore.putString("selected_virtual_background", null);
            // 当前显示为无背景
            selectedPicture = "null";
        }
        return selectedPicture;
    }

    /**
     * 删除自定义背景图片
     * @param position
     */
    private void deleteImage(int position) {
        // The position comes from the adapter while in manage mode, so it indexes modifyImages.
        String deletePath = modifyImages.get(position).getPath();
        // The stored selection is compared by path with the deleted file, and on a match the
        // listener applies no background. The preference is not rewritten here;
        // getSelectedPictureString clears it later because the file no longer exists.
        String selectedPicture = SettingsStore.getString("selected_virtual_background", null);
        File file = new File(deletePath);
        // 删除图片
        file.delete();
        // 移除列表中图片
        modifyImages.remove(position);
        adapter.notifyItemRemoved(position);
        if (deletePath.equals(selectedPicture) && listener != null) {
            // 应用无背景
            listener.onShowVirtualBackground("null");
        }
    }

    private void loadImages() {
        allImages = getAllImage();
    }

    private void bindClickListeners() {
        manageButton.setOnClickListener(this);
        hideLayout.setOnClickListener(this);
    }

    private void initView() {
        // Inflated with attachToRoot true so this view becomes the layout's parent; the
        // findViewById calls below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.setting_virtual_background, this, true);

        manageButton = findViewById(R.id.tv_manage_button);
        recyclerView = findViewById(R.id.rv_select_virtual_background);
        noticeText = findViewById(R.id.tv_notice_text);
        hideLayout = findViewById(R.id.rl_hide_vb_layout);
        topGuideline = findViewById(R.id.gl_horizontal_top);

        // loadImages must fill allImages before setupAdapter hands that list to the adapter.
        bindClickListeners();
        loadImages();
        setupAdapter();
        if (listener != null) {
            listener.onShowVirtualBackground(getSelectedPictureString());
        }
    }

    /**
     * These wrappers return Void so the methods fit the Kotlin Function0<Void> callback that
     * showConfirmDialog invokes.
     */
    private Void toggleManageModeAsVoid() {
        toggleManageMode();
        return null;
    }

    private Void deleteImageAsVoid(int position) {
        deleteImage(position);
        return null;
    }

    private void setupAdapter() {
        // Orientation is read once, here. Portrait gives 4 columns with the top guideline at 60%;
        // landscape gives 7 columns at 50%.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupFourColumnLayout();
        } else {
            setupSevenColumnLayout();
        }
        adapter = new VirtualBackgroundAdapter(getContext(), allImages);
        recyclerView.setAdapter(adapter);
        adapter.setOnClickItemListener(this);
    }

    private void setWhichOneSelected(int position) {
        // oldPosition defaults to 0, so when nothing is selected item 0 is just refreshed.
        // Example: with item 3 selected and a tap on item 5, the loop clears 3 and sets 5, then
        // both rows are redrawn.
        int oldPosition = 0;
        List<VirtualBackgroundInfo> selectImages;
        if (inManageMode) {
            selectImages = modifyImages;
        } else {
            selectImages = this.allImages;
        }
        for (int i = 0; i < selectImages.size(); i++) {
            // 保留原先的位置
            if (selectImages.get(i).isSelected()) {
                oldPosition = i;
            }
            // 最后需要设置最新的位置
            selectImages.get(i).setSelected(i == position);
        }
        // 刷新数据
        adapter.notifyItemChanged(oldPosition);
        adapter.notifyItemChanged(position);
    }

    /**
     * 显示模态框
     *
     * @param textId 提示信息
     * @param callback 点击右侧按钮的回调
     */
    private void showConfirmDialog(int textId, Function0<Void> callback) {
        // The context must be a FragmentActivity, since the dialog is shown through its support
        // fragment manager. The callback runs only on the right button, after the dialog is
        // dismissed.
        SimpleTipsDialog2.Builder builder = new SimpleTipsDialog2.Builder();
        builder.setLeftText(getContext().getString(R.string.meetingui_cancel))
                .setRightText(getContext().getString(R.string.meetingui_delete))
                .setTitle(getContext().getString(R.string.meetingui_tips))
                .setContent(getContext().getString(textId))
                .setInteractionListener(new SimpleTipsDialog2.InteractionListener() {
                    @Override
                    public void onLeftBtnClick(DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                    }

                    @Override
                    public void onRightBtnClick(DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                        callback.invoke();
                    }

                    @Override
                    public void onDisMiss() {
                    }
                }).build()
                .show(((FragmentActivity) getContext()).getSupportFragmentManager(),
                        "delete_virtual_background_dialog");
    }


    public void dismissPopup() {
        dismiss();
    }

    /**
     * Each toggle points the adapter at a newly built list and redraws it fully. Entering builds
     * modifyImages from the current allImages; leaving rescans the folder.
     */
    public void toggleManageMode() {
        inManageMode = !inManageMode;
        if (inManageMode) {
            noticeText.setText(getContext().getString(R.string.meetingui_only_self_defined_bg_delete));
            manageButton.setText(getContext().getString(R.string.meetingui_cancel));
            modifyImages = getModifyImage();
            adapter.setImages(modifyImages);
        } else {
            noticeText.setText(getContext().getString(R.string.meetingui_selected_bg_effective_insight));
            manageButton.setText(getContext().getString(R.string.meetingui_manage));
            allImages = getAllImage();
            adapter.setImages(allImages);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_hide_vb_layout) {
            dismissPopup();
        } else if (view.getId() == R.id.tv_manage_button) {
            toggleManageMode();
        }
    }

    @Override
    public void onClickVirtualBackgroundMenu(VirtualBackgroundInfo data, int position) {
        // In manage mode every tap on a tile, not only on its delete icon, asks to delete that
        // entry.
        if (inManageMode) {
            onDeleteVirtualBackground(position);
        } else {
            // 自定义图片处理Dialog
            if (data.getResId() == R.mipmap.virtualbg_btn_customize && !inManageMode) {
                if (listener != null) {
                    // 达到30张，则显示超过最大数量框
                    int customCount = 0;
                    // Custom entries are counted in allImages. Example: with 30 the limit dialog
                    // opens, and its confirm button switches to manage mode; with 29 the host is
                    // asked to pick a new image.
                    for (VirtualBackgroundInfo info : allImages) {
                        if (info.isCustom()) {
                            customCount++;
                        }
                    }
                    if (customCount >= MAX_SELF_DEFINED_COUNT) {
                        showConfirmDialog(R.string.meetingui_setting_virtual_bg_max_30_tips,
                                () -> toggleManageModeAsVoid() );
                    } else {
                        listener.onSelectCustomize();
                    }
                }
            } else {
                if (listener != null) {
                    // The highlight moves before the listener applies the background; for the
                    // no-background entry the path passed is the "null" token.
                    setWhichOneSelected(position);
                    // 应用虚拟背景
                    listener.onShowVirtualBackground(data.getPath());
                }
            }
        }
    }

    @Override
    public void onDeleteVirtualBackground(int position) {
        // Deletion waits for confirmation, and the captured position is applied to whatever
        // modifyImages holds at that moment.
        showConfirmDialog(R.string.meetingui_sure_to_delete_self_defined_bg,
                () -> deleteImageAsVoid(position));
    }

    /**
     * Replaces the layout manager and moves the top guideline without touching the adapter, so it
     * can be called again after setupAdapter.
     */
    public void setupSevenColumnLayout() {
        layoutManager = new GridLayoutManager(getContext(), 7, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) topGuideline.getLayoutParams();
        layoutParams.guidePercent = 0.5f;
        topGuideline.setLayoutParams(layoutParams);
    }

    public void setupFourColumnLayout() {
        layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) topGuideline.getLayoutParams();
        layoutParams.guidePercent = 0.6f;
        topGuideline.setLayoutParams(layoutParams);
    }

    /**
     * 刷新相册
     */
    public void refreshImages() {
        // Rescans the folder and always moves the adapter to the full list, even while manage mode
        // is on, without changing inManageMode.
        allImages = getAllImage();
        adapter.setImages(allImages);
        adapter.notifyDataSetChanged();
    }

    public void setListener(ISetVirtualBackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * 虚拟背景回调接口
     */
    public interface ISetVirtualBackgroundListener {
        /**
         * 设置虚拟背景
         * @param path 虚拟背景路径
         */
        void onShowVirtualBackground(String path);

        /**
         * 选择自定义
         */
        void onSelectCustomize();
    }
}
