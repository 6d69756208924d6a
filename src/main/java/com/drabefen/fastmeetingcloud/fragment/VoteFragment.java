/*
 * Shows a vote as a scrollable form and writes the user's picks straight into the vote data. The
 * presenter passes a VoteInfo to refreshVoteData, which sets the title and calls applyVoteInfo.
 * That method stores the object and has buildVoteViews turn each VoteItem into rows collected in
 * itemViews, which are later added to voteInfoView on the main thread. Each option widget's
 * listener copies its checked state into the matching VoteOption through setLocalSel, so the same
 * VoteInfo sent on submit or on hide already carries the selections. The overlay images for each
 * orientation are switched by initView, onConfigurationChanged and setObstacleNeedShow, using the
 * shared orientation and obstacleNeedShow fields.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ScreenUtils2;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.AppResources;
import com.drabefen.fastmeetingcloud.contract.IVoteContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteOption;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 投票界面
 */

public class VoteFragment extends BaseFragment implements IVoteContract.IVoteView, View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "VoteFragment";
    /**
     * Set through setPresenter; click, touch and hide callbacks call it without a null check, so
     * it has to be set before the view gets input.
     */
    private IVoteContract.IVotePresent presenter;

    /**
     * 投票的标题
     */
    @BindView(R2.id.title_tv)
    TextView titleTextView;

    /**
     * 允许滑动的投票内容区域
     */
    @BindView(R2.id.vote_sv)
    ScrollView voteScrollView;

    /**
     * 显示横版遮罩的大图片
     */
    @BindView(R2.id.obstacle_horizontal_iv)
    ImageView obstacleLandscapeImageView;

    /**
     * 显示竖版遮罩的大图片
     */
    @BindView(R2.id.obstacle_vertical_iv)
    ImageView obstaclePortraitImageView;

    /**
     * 提交按钮
     */
    @BindView(R2.id.send_result_btn)
    Button sendResultButton;

    /**
     * 放弃按钮
     */
    @BindView(R2.id.give_up_btn)
    Button giveUpButton;

    /**
     * 投票结束后展示的按钮
     */
    @BindView(R2.id.over_btn)
    Button overButton;

    /**
     * 投票选项内容
     */
    @BindView(R2.id.vote_info_layout)
    LinearLayout voteInfoView;

    /**
     * 跟踪标记当前是横屏/竖屏
     */
    int orientation;

    /**
     * 跟踪标记当前遮罩是否需要展示
     */
    boolean obstacleNeedShow = true;

    /** 边距的代表值 */
    int itemPadding;

    /**
     * 投票信息
     */
    private VoteInfo voteInfo;

    /**
     * 投票选项的内容视图
     */
    private CopyOnWriteArrayList<View> itemViews;

    /**
     * 选框
     */
    private List<View> radioButtons;

    /**
     * Made invisible while a new vote is applied and visible again once showVoteViews has added
     * the rows; onTouch reports touches on it as consumed.
     */
    @BindView(R2.id.background_layout_rl)
    RelativeLayout backgroundLayout;

    /**
     * Cached in initData; the builders and setVoteEnable read colors from it, so they need
     * initData to have run first.
     */
    private Resources resources;
    /**
     * One LayoutParams object shared by every header, RadioGroup, RadioButton and CheckBox; each
     * builder sets margins on it and then assigns it to its view.
     */
    private LinearLayout.LayoutParams itemParams;

    /**
     * Position of the last single-finger ACTION_DOWN, or -1 after a multi-finger down or after a
     * tap has fired; onTouch compares it with the release point to tell a tap from a drag.
     */
    int downX = -1;
    int downY = -1;

    /**
     * Refills itemViews and radioButtons from voteInfo; both are cleared first so a new vote keeps
     * no rows from the previous one. For each item it adds, in order, a numbered header, then
     * either one RadioGroup holding all options or one CheckBox per option, then a divider.
     * Example: a type 1 item with 3 options followed by a type 2 item with 2 options gives header,
     * group, divider, header, box, box, divider, which is seven views.
     */
    @SuppressLint("DefaultLocale")
    private void buildVoteViews() {
        radioButtons.clear();
        itemViews.clear();

        // 每一个可选的 item
        for (int index = 0; index < voteInfo.getVoteItems().size(); index++) {
            TextView contentTextView = new TextView(getContext());

            contentTextView.setPadding(0, itemPadding, 0, 0);

            contentTextView.setLayoutParams(itemParams);

            contentTextView.setTextSize(16F); // sp: the same size on every screen density
            contentTextView.setTextColor(resources.getColor(AppResources.ColorIds.vote_item_title_text));

            VoteItem voteItem = voteInfo.getVoteItems().get(index);

            // 该 item 是单选
            if (voteItem.getType() == 1) {
                // Numbering is one-based, so the first item's header shows 1.
                contentTextView.setText(String.format(getString(AppResources.StringRes2.vote_single_choice_format), "" + (index + 1), voteItem.getContent()));
                // 添加到列表中进行布局
                itemViews.add(contentTextView);

                RadioGroup radioGroup = new RadioGroup(getContext());
                itemParams.setMargins(itemPadding, 0, 0, 0);
                radioGroup.setLayoutParams(itemParams);
                // The group id is the item index, so groups for items 0 and 2 get ids 0 and 2.
                radioGroup.setId(index);
                radioGroup.setOrientation(LinearLayout.VERTICAL);

                VoteOption[] voteOptions = voteInfo.getVoteItems().get(index).getOptions();
                for (int subIndex = 0; subIndex < voteOptions.length; subIndex++) {
                    // Each button gets the item index so its listener writes into this item's
                    // option array.
                    RadioButton subRadioButton = createRadioButton(index, subIndex);
                    radioGroup.addView(subRadioButton);
                }

                // 添加到列表中进行布局
                itemViews.add(radioGroup);

            } else {
                contentTextView.setText(String.format(getString(AppResources.StringRes2.vote_multiple_choice_format), "" + (index + 1), voteItem.getContent()));
                // 添加到列表中进行布局
                itemViews.add(contentTextView);

                // 多选
                VoteOption[] voteOptions = voteInfo.getVoteItems().get(index).getOptions();
                for (int subIndex = 0; subIndex < voteOptions.length; subIndex++) {

                    // Check boxes are not put in a group, so any number of options in this item
                    // can be checked at once.
                    CheckBox subCheckBox = createCheckBox(index, subIndex);
                    // 添加到列表中进行布局
                    itemViews.add(subCheckBox);
                }

            }

            TextView textView = new TextView(getContext());
            // The divider is full width and 1dp high, converted to pixels, with 20dp of space
            // above it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(getContext(),1));
            params.setMargins(0, DensityUtils.dip2px(getContext(),20), 0 , 0);
            textView.setLayoutParams(params);
            textView.setBackgroundColor(resources.getColor(AppResources.ColorIds.vote_divider));

            itemViews.add(textView);
        }

        // Adding views to the layout is posted to the main thread.
        postShowVoteViews();
    }

    private void rebuildVoteViews() {
        buildVoteViews();
    }

    /**
     * Runs on the main thread through postShowVoteViews. It removes the old children, adds the
     * current itemViews in list order, and then shows the background that applyVoteInfo hid.
     */
    private void showVoteViews() {
        voteInfoView.removeAllViews();

        // itemViews is a CopyOnWriteArrayList, so this loop walks a snapshot even if a rebuild
        // clears the list at the same time.
        for (View view : itemViews) {
            voteInfoView.addView(view);
        }

        backgroundLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Writes isChecked into the option's local selection flag, so the VoteInfo later passed to
     * checkVote or updateVoteInfo holds the user's picks.
     */
    private static void setCheckBoxSelection(
            VoteOption[] voteOptions, int optionIndex, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            voteOptions[optionIndex].setLocalSel(true);
        } else {
            voteOptions[optionIndex].setLocalSel(false);
        }
    }

    /**
     * When a RadioGroup moves its selection, this runs for both buttons: the old option is set
     * false and the new one true.
     */
    private static void setRadioSelection(
            VoteOption[] voteOptions, int optionIndex, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            voteOptions[optionIndex].setLocalSel(true);
        } else {
            voteOptions[optionIndex].setLocalSel(false);
        }
    }

    private void postShowVoteViews() {
        MainThreadPoster.post(this::showVoteViews);
    }

    /**
     * Builds the check box for one option of item itemIndex. It starts checked when the option's
     * stored local selection is set, so a rebuild keeps earlier picks.
     */
    private CheckBox createCheckBox(final int itemIndex, final int optionIndex) {
        itemParams.setMargins(0, DensityUtils.dip2px(getContext(),10.0F), 0, 0);
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setPadding(itemPadding, 0, 0, 0);
        checkBox.setTextSize(15F);
        checkBox.setTextColor(resources.getColor(AppResources.ColorIds.vote_option_text));

        final VoteOption[] voteOptions =
                voteInfo.getVoteItems().get(itemIndex).getOptions();
        checkBox.setText("    " + voteOptions[optionIndex].getStrText());

        checkBox.setButtonDrawable(AppResources.DrawableRes2.vote_option_button);
        checkBox.setLayoutParams(itemParams);

        if (voteOptions[optionIndex].isLocalSel()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // The listener is attached after setChecked, so setting the initial state does not call
        // back into setCheckBoxSelection.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setCheckBoxSelection(voteOptions, optionIndex, buttonView, isChecked));

        return (checkBox);
    }

    /**
     * Builds one option radio button and also records it in radioButtons, because these buttons
     * sit inside a RadioGroup rather than directly in itemViews, and showOverButtonView has to
     * disable them one by one.
     */
    private RadioButton createRadioButton(final int itemIndex, final int optionIndex) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setTextSize(15F);
        radioButton.setButtonDrawable(AppResources.DrawableRes2.vote_option_button);
        final VoteOption[] voteOptions = voteInfo.getVoteItems().get(itemIndex).getOptions();

        if(voteOptions.length > optionIndex)
        {
            radioButton.setText("    " + voteOptions[optionIndex].getStrText());
        }
        radioButton.setTextColor(resources.getColor(AppResources.ColorIds.vote_option_text));

        itemParams.setMargins(0, DensityUtils.dip2px(getContext(),10.0F), 0, 0);
        radioButton.setLayoutParams(itemParams);

        // Puts 10dp, converted to pixels, between the button drawable and the label.
        radioButton.setCompoundDrawablePadding(DensityUtils.dip2px(getContext(),10.0F));

        // The initial state comes from the stored local selection and is set before the listener
        // is attached, so it is not written back.
        if (voteOptions[optionIndex].isLocalSel()) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }

        // 监听事件
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> setRadioSelection(voteOptions, optionIndex, buttonView, isChecked));

        radioButtons.add(radioButton);
        return (radioButton);
    }

    /**
     * Tells the presenter the vote is abandoned, then switches at once to the finished state: both
     * action buttons are hidden and every option view is disabled.
     */
    private void onGiveUpClick(View view) {
        presenter.giveUpVote();

        showOverButtonView();
    }

    /**
     * Hands over the VoteInfo whose options already hold the local selections.
     */
    private void onSendResultClick(View view) {
        presenter.checkVote(voteInfo);
    }

    @Override
    protected void initListeners() {
        // The background and the scroll view share one touch listener; onTouch tells them apart by
        // view id.
        backgroundLayout.setOnTouchListener(this);
        voteScrollView.setOnTouchListener(this);
        giveUpButton.setOnClickListener(this::onGiveUpClick);
        sendResultButton.setOnClickListener(this::onSendResultClick);
    }

    /**
     * Creates the shared layout params and both view lists; it has to run before any vote is
     * applied, because buildVoteViews clears those lists.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initData() {
        resources = getResources();

        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemViews = new CopyOnWriteArrayList<>();
        radioButtons = new ArrayList<>();
    }

    /**
     * Shows the overlay for the current orientation and sizes both overlays from the screen size.
     * It runs before initData in onCreateView, so it must not use resources, itemParams or the
     * view lists.
     */
    @Override
    protected void initView(View view) {
        if (ThemeUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;

            obstacleLandscapeImageView.setVisibility(View.GONE);

            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;

            obstaclePortraitImageView.setVisibility(View.GONE);

            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
        }

        {
            // 设置横屏状态下的遮罩
            ViewGroup.LayoutParams landscapeParams = obstacleLandscapeImageView.getLayoutParams();
            // The width comes from element 0 of the array ScreenUtils2.getScreenSize returns for
            // false; the portrait height below comes from element 1 for true.
            landscapeParams.width = ScreenUtils2.getScreenSize(
                    getContext(),
                    false
            )[0];
            obstacleLandscapeImageView.setLayoutParams(landscapeParams);
        }

        {
            // 设置竖屏状态下的遮罩
            ViewGroup.LayoutParams portraitParams = obstaclePortraitImageView.getLayoutParams();
            portraitParams.height = ScreenUtils2.getScreenSize(
                    getContext(),
                    true
            )[1];
            obstaclePortraitImageView.setLayoutParams(portraitParams);
        }

        // Everything except the background starts hidden until showAllView or refreshVoteData
        // shows it.
        hideAllView();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        return inflater.inflate(AppResources.LayoutRes2.fragment_vote, null);
    }

    @Override
    public void hideAllView() {
        // The over button is GONE and takes no space, while the title, buttons and scroll view are
        // INVISIBLE and keep their layout space.
        overButton.setVisibility(View.GONE);
        titleTextView.setVisibility(View.INVISIBLE);
        sendResultButton.setVisibility(View.INVISIBLE);
        giveUpButton.setVisibility(View.INVISIBLE);
        voteScrollView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores the reference it is given, so the option listeners change the caller's VoteInfo
     * directly. The background stays hidden until the posted showVoteViews has added the new rows.
     */
    public void applyVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
        backgroundLayout.setVisibility(View.INVISIBLE);

        // The rebuild runs on the calling main thread, where it creates views and reads voteInfo.
        rebuildVoteViews();
    }

    @Override
    public void onClick(View view) {
        // Only the back button id is handled; clicks from any other view are ignored.
        if (view.getId() == AppResources.IdRes.back_btn) {
            presenter.onBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        /*
         * 横竖屏切换时，重新设置当前应该展示的遮罩
         */
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);

            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }

            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);

            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }

            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(TAG, "chatFragment onCreateView called");

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        initView(rootView);
        initData();
        initListeners();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Tells the presenter about every visibility change. On hide it also sends back the current
     * VoteInfo with its local selections; a null voteInfo means no vote has been applied yet, so
     * nothing is sent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        presenter.onViewHidden(hidden);

        if (hidden) {
            if (voteInfo != null) {
                presenter.updateVoteInfo(voteInfo);
            }
        }
    }

    /**
     * Treats a single-finger press and release that move less than 5 pixels on both axes as a tap
     * and reports it to presenter.onClick. Example: down at (100, 200) and up at (103, 198) is a
     * tap; up at (110, 200) is not. The down coordinates must also be above 0.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A multi-finger down resets the anchor, so the following up cannot count as a
                // tap.
                if (event.getPointerCount() > 1) {
                    downX = -1;
                    downY = -1;
                } else {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                }

                break;
            case MotionEvent.ACTION_UP:

                if (downX > 0 && downY > 0) {
                    if ((Math.abs(downX - event.getX()) < 5) && (Math.abs(downY - event.getY())
                            < 5)) {
                        presenter.onClick();

                        // Resetting after a tap means a later up without a new down does not fire
                        // again.
                        downX = -1;
                        downY = -1;
                    }
                }

                break;
            default:
                break;
        }

        // Consumes the event only for the background layout; returning false for the scroll view
        // lets it handle its own scrolling.
        return (v.getId() == AppResources.IdRes.background_layout_rl);
    }

    @Override
    public void refreshTime(String time) {
        // Skipped when the button field is null, as it is after unbind; otherwise the remaining
        // time is formatted into the submit button label.
        if (sendResultButton != null) {
            sendResultButton.setText(String.format(getString(AppResources.StringRes2.vote_send_result_format), time));
        }
    }

    /**
     * Synchronized on the fragment and skipped when the scroll view is unbound. The title format
     * depends on whether the vote records names, and then the vote is applied and its rows are
     * rebuilt.
     */
    @Override
    public synchronized void refreshVoteData(VoteInfo voteInfo) {
        if (voteScrollView != null) {
            voteScrollView.setVisibility(View.VISIBLE);

            if (voteInfo.isRememNameVote()) {
                titleTextView.setText(String.format(getString(AppResources.StringRes2.vote_named_title_format), voteInfo.getVoteName()));
            } else {
                titleTextView.setText(String.format(getString(AppResources.StringRes2.vote_anonymous_title_format), voteInfo.getVoteName()));
            }

            applyVoteInfo(voteInfo);
        }
    }

    @Override
    public void setObstacleNeedShow(boolean show) {
        // The flag is stored even when the overlays are unbound, so the next initView or
        // orientation change follows it. When showing, the stored orientation decides which
        // overlay appears.
        obstacleNeedShow = show;
        if (obstacleLandscapeImageView != null && obstaclePortraitImageView != null) {
            if (!show) {
                obstaclePortraitImageView.setVisibility(View.GONE);
                obstacleLandscapeImageView.setVisibility(View.GONE);
            } else {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    obstacleLandscapeImageView.setVisibility(View.VISIBLE);
                    obstaclePortraitImageView.setVisibility(View.GONE);
                } else {
                    obstacleLandscapeImageView.setVisibility(View.GONE);
                    obstaclePortraitImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void setVoteEnable(boolean enable) {
        if (giveUpButton != null && sendResultButton != null) {
            giveUpButton.setEnabled(enable);
            sendResultButton.setEnabled(enable);
            if (enable) {
                // Both buttons are enabled or disabled together, but only the give-up button
                // changes its text color.
                giveUpButton.setTextColor(resources.getColor(AppResources.ColorIds.give_up_enabled_text));
            } else {
                giveUpButton.setTextColor(resources.getColor(AppResources.ColorIds.give_up_disabled_text));
            }
        }
    }

    @Override
    public void showAllView() {
        // The reverse of hideAllView: the title, both action buttons and the scroll view become
        // visible, and the over button stays GONE.
        overButton.setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);
        sendResultButton.setVisibility(View.VISIBLE);
        giveUpButton.setVisibility(View.VISIBLE);
        voteScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOverButtonView() {
        // Does nothing while the fragment is hidden or the buttons are unbound. Radio buttons are
        // disabled through their own list, because disabling a RadioGroup does not disable its
        // children.
        if (!isHidden() && overButton != null && sendResultButton != null && giveUpButton != null) {
            overButton.setVisibility(View.VISIBLE);
            sendResultButton.setVisibility(View.GONE);
            giveUpButton.setVisibility(View.GONE);
            for (View view : itemViews) {
                view.setEnabled(false);
            }
            for (View view : radioButtons) {
                view.setEnabled(false);
            }
        }
    }

    @Override
    public void showSelectTip() {
        // Only the right button does anything: it dismisses the dialog. The left button's handler
        // is empty.
        new DoubleButtonDialog(getContext())
                .setupDialog()
                .setTitleText(getString(AppResources.StringRes2.vote_select_tip_title))
                .setContentText(getString(AppResources.StringRes2.vote_select_tip_content))
                .setRightButtonText(getString(AppResources.StringRes2.vote_select_tip_button))
                .setRightButtonTextColor(resources.getColor(AppResources.ColorIds.dialog_button_text))
                .setButtonClickListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {

                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .showDialog();
    }

    @Override
    public void setPresenter(IVoteContract.IVotePresent presenter) {
        this.presenter = presenter;
    }
}
