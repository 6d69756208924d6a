/*
 * Shows a bottom sheet for one contact or for one group, with actions to call, to add or remove
 * the contact from the collection, or to list the group's members. Each constructor stores only
 * one of userInfo or groupInfo, and show() and onClick() choose contact mode when userInfo is
 * non-null and group mode otherwise. show() fills the name, state icon and labels, then pins the
 * window to the bottom. Clicks either post a BaseDto on the EventBus straight away or first fetch
 * the group's members over HTTP. The reply goes to memberCallback for a call and to
 * contactCallback for the member list.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.bravodex.clientcommon.beans.GroupDto;
import com.drabefen.fastmeetingcloud.AppResources.DrawableRes2;
import com.drabefen.fastmeetingcloud.AppResources.IdRes;
import com.drabefen.fastmeetingcloud.AppResources.LayoutRes2;
import com.drabefen.fastmeetingcloud.AppResources.StringRes2;
import com.drabefen.fastmeetingcloud.BaseMenuDialog;
import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.R2;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.online.InstantMeetingOperation;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentResultDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 联系人呼叫菜单
 */
public class CallMenuDialog extends BaseMenuDialog implements View.OnClickListener {

    @BindView(R2.id.tv_call_view)
    TextView callTextView;

    @BindView(R2.id.tv_collection_view)
    TextView collectionView;

    @BindView(R2.id.ll_video_call)
    RelativeLayout videoCallContainer;

    @BindView(R2.id.ll_audio_call)
    RelativeLayout audioCallContainer;

    @BindView(R2.id.tv_user_name_view)
    TextView userNameView;

    @BindView(R2.id.iv_close)
    ImageView ivClose;

    @BindView(R2.id.iv_call_state)
    ImageView userOnlineStates;

    @BindView(R2.id.line_1px)
    View view;

    /**
     * Contact-mode subject; it is null when the group constructor was used, which is what switches
     * show() and onClick() into group mode.
     */
    private CompanyUserInfo userInfo;
    /**
     * Group-mode subject; group mode reads it without a null check, so the group constructor must
     * receive a non-null group.
     */
    private GroupDto.GroupInfo groupInfo;
    /**
     * Cached from the activity so setTopDrawable can load drawables without going through the
     * context each time.
     */
    private Resources resources;

    /**
     * Kept so contactCallback can open a ContactDialog on the same activity after the dialog
     * itself has been dismissed.
     */
    Activity activity;

    public CallMenuDialog(Activity activity, CompanyUserInfo userInfo) {
        super(activity);
        this.resources = activity.getResources();
        this.activity = activity;
        this.userInfo = userInfo;
        context = activity;

        // Order matters: the layout must be set and ButterKnife bound before initViews touches the
        // bound fields, and listeners are attached last.
        setContentView(LayoutRes2.dialog_call_menu);
        ButterKnife.bind(this);
        initViews();
        initData();
        bindListeners();
    }

    public CallMenuDialog(Activity activity, GroupDto.GroupInfo groupInfo) {
        super(activity);
        this.resources = activity.getResources();
        this.activity = activity;
        context = activity;
        this.groupInfo = groupInfo;

        // Same setup order as the contact constructor; only the stored subject differs.
        setContentView(LayoutRes2.dialog_call_menu);
        ButterKnife.bind(this);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Contact mode only, since it reads userInfo unguarded. It spaces the two buttons, then maps
     * isMeetingState 0 to the idle icon, 1 to the meeting icon and any other value to the default
     * icon. Finally it chooses the collection label and icon from InstantMeetingOperation.
     */
    private void updateStateViews() {
        layoutButtons();
        if (userInfo.isMeetingState() == 0) {
            userOnlineStates.setImageResource(DrawableRes2.ic_state_idle);
        } else if (userInfo.isMeetingState() == 1) {
            userOnlineStates.setImageResource(DrawableRes2.ic_state_meeting);
        } else {
            userOnlineStates.setImageResource(DrawableRes2.ic_state_default);
        }

        setTopDrawable(callTextView, DrawableRes2.ic_call_default);
        if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
            collectionView.setText(StringRes2.cancel_collection);
            setTopDrawable(collectionView, DrawableRes2.ic_collected);
        } else {
            collectionView.setText(StringRes2.add_collection);
            setTopDrawable(collectionView, DrawableRes2.ic_collect);
        }
        // The last drawable set on callTextView replaces the earlier one, so the call button ends
        // up showing ic_call.
        setTopDrawable(callTextView, DrawableRes2.ic_call);
    }

    /**
     * Places a drawable above the text. setCompoundDrawables draws with the drawable's own bounds,
     * so they are set to its minimum size first; without that the bounds stay empty.
     */
    private void setTopDrawable(TextView textView, int drawableRes) {
        Drawable drawable = resources.getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * param holds the left, top, right and bottom margins and needs at least four entries. The
     * verb is added through addRule(int), with no anchor view id. The view must already have
     * RelativeLayout.LayoutParams, or the cast fails.
     */
    private void applyLayoutRule(View view, int verb, int[] param) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(verb);
        params.setMargins(param[0], param[1], param[2], param[3]);
        view.setLayoutParams(params);
    }

    private void layoutButtons() {
        // One margin value from DensityUtils.dp2px for 35, shared by both buttons so the gap is
        // symmetric.
        int MARGIN = DensityUtils.dp2px(context, 35.0F);

        // The call button gets the margin on its right and the collection button gets it on its
        // left, pushing the two apart by twice MARGIN.
        applyLayoutRule(callTextView, RelativeLayout.END_OF,
                new int[]{0, 0, MARGIN, 0});

        applyLayoutRule(collectionView, RelativeLayout.START_OF,
                new int[]{MARGIN, 0, 0, 0});
    }

    @Override
    protected void bindListeners() {
        callTextView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
            // Starts with both call containers and the divider visible; show() later hides the
            // audio container and divider for contacts whose meeting state is 0 or below.
            videoCallContainer.setVisibility(View.VISIBLE);
            audioCallContainer.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The sheet closes first on every click, whatever branch follows.
        dismiss();
        int id = v.getId();
        if (id == IdRes.tv_call_view) {
            if (NetUtils.isNetworkConnected()) {
                // A call needs both a network connection and the platform's online status; failing
                // either shows the matching toast instead.
                if (PlatformConfig.getInstance().isOnlineStatus()) {

                    List<CompanyUserInfo> oneselfs = new ArrayList<>();
                    if (userInfo != null) {
                        oneselfs.add(userInfo);
                        // A contact call posts BaseDto(235) with a one-element list; a group call
                        // posts the same event later from memberCallback, with the fetched
                        // members.
                        EventBus.getDefault().post(new BaseDto(235, oneselfs));
                        return;
                    } else {
                        if (null != groupInfo) {

                            new HttpRequest().getUsersByGroupId(memberCallback, groupInfo.getId());
                            return;
                        }
                    }
                } else {
                    ToastUtils2.show(StringRes2.not_online);
                }
            } else {
                ToastUtils2.show(StringRes2.network_unavailable);
            }
            dismiss();
        } else if (id == IdRes.tv_collection_view) {
            if (NetUtils.isNetworkConnected()) {
                if (null == groupInfo) {

                    InstantMeetingOperation instance = InstantMeetingOperation.getInstance();
                    // The cast requires getCollectionUserData to hand back an ArrayList; this list
                    // is edited in place and then stored back.
                    ArrayList<CompanyUserInfo> collectionUserData =
                            (ArrayList<CompanyUserInfo>) instance.getCollectionUserData(false);
                    List<CompanyUserInfo> collectedData = new ArrayList<>();
                    boolean collection = false;
                    if (InstantMeetingOperation.getInstance().isCollected(userInfo.getUserId())) {
                        // Removal matches by userId rather than by object identity. The break
                        // right after remove() ends the for-each before the iterator can see the
                        // changed list.
                        for (CompanyUserInfo companyUserInfo : collectionUserData) {
                            if (companyUserInfo.getUserId() == userInfo.getUserId()) {
                                collectionUserData.remove(companyUserInfo);
                                collectedData.add(companyUserInfo);
                                break;
                            }
                        }
                    } else {
                        collectionUserData.add(userInfo);
                        collectedData.add(userInfo);
                        collection = true;
                    }
                    // collectedData holds just the one changed user, and collection is true for an
                    // add and false for a removal. The event is posted before the list is saved
                    // back.
                    EventBus.getDefault().post(new BaseDto(236, collectedData, collection));
                    InstantMeetingOperation.getInstance().setCollectionUserData(collectionUserData);
                } else {
                    // In group mode this button lists members instead, because show() relabels it;
                    // the reply goes to contactCallback.
                    new HttpRequest().getUsersByGroupId(contactCallback, groupInfo.getId());
                }
            } else {
                ToastUtils2.show(StringRes2.network_unavailable);
            }
            dismiss();
        } else if (id == IdRes.iv_close) {
            dismiss();
        }
    }

    private static final int MODE_SINGLE = 0;
    private static final int MODE_GROUP = 1;


    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void show() {
        // Contact mode sets the state icon and labels; group mode hides the state icon, shows the
        // group name and turns the collection button into a member-list button.
        if (userInfo != null) {
            updateStateViews();
            userNameView.setText(userInfo.getDisplayName());
            // Audio calling and its divider show only for a meeting state above 0; for example,
            // state 0 hides both.
            if (userInfo.isMeetingState() > 0) {
                audioCallContainer.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            } else {
                audioCallContainer.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        } else {
            userOnlineStates.setVisibility(View.GONE);
            userNameView.setText(groupInfo.getName());
            collectionView.setText(context.getString(StringRes2.view_group_members));
        }
        // The window is docked at the bottom, full width and as tall as its content, and the decor
        // padding is cleared so the sheet reaches the screen edges.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        super.show();
    }

    /**
     * Turns a group-member reply into a call. A failure posts a toast through MainThreadPoster; a
     * success parses the body and, unless the code is 20822, posts BaseDto(235) with every member.
     */
    HttpCallback memberCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            // Delegates response-level failures to HttpCallbackHelper and returns its verdict
            // unchanged.
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void fail(Call call, int errorCode) {
            MainThreadPoster.post(() -> showError());
        }

        private static void showError() {
            ToastUtils2.show(StringRes2.get_members_failed);
        }

        @Override
        public void success(Call call, Response response) throws IOException {
            Gson gson = new Gson();
            // The body is read once into a string, because a response body can only be consumed
            // once.
            String body = response.body().string();
            GroupMemberDto groupMemberResultDto = gson.fromJson(body, GroupMemberDto.class);
            if (groupMemberResultDto.getCode() != 20822) {
                List<CompanyUserInfo> addUserData = groupMemberResultDto.getResult();
                EventBus.getDefault().post(new BaseDto(235, addUserData));
            }
        }
    };


    /**
     * Turns a group-member reply into a member list. Parsing runs on the callback's thread, and
     * building the dialog is posted to MainThreadPoster.
     */
    HttpCallback contactCallback = new HttpCallback() {
        @Override
        public boolean fail(Call call, Response response) {
            return HttpCallbackHelper.handleResponse(this, call, response);
        }

        @Override
        public void fail(Call call, int errorCode) {
            MainThreadPoster.post(() -> showError());
        }

        private static void showError() {
            ToastUtils2.show(StringRes2.get_members_failed);
        }

        @Override
        public void success(Call call, Response response) throws IOException {
            Gson gson = new Gson();
            String body = response.body().string();
            GroupMemberDto groupMemberResultDto = gson.fromJson(body, GroupMemberDto.class);
            MainThreadPoster.post(() -> showContacts(groupMemberResultDto));
        }

        // Unless the code is 20822, builds a department named after the group whose count is the
        // number of members, for example 5 for five members. The list comes back from
        // updateUserDataState and is shown in a ContactDialog without search.
        private void showContacts(GroupMemberDto groupMemberResultDto) {
            if (groupMemberResultDto.getCode() != 20822) {
                DepartmentResultDto.SubDepartments subDepartments = new DepartmentResultDto.SubDepartments();
                subDepartments.setDepName(groupInfo.getName());
                subDepartments.setCurrentDepartmentNumber(groupMemberResultDto.getResult().size());
                ArrayList<CompanyUserInfo> userList = InstantMeetingOperation.getInstance().updateUserDataState(groupMemberResultDto.getResult());
                ContactDialog dialog = new ContactDialog(activity, userList, subDepartments, false);
                dialog.showWithSearch(false);
            }
        }
    };
}
