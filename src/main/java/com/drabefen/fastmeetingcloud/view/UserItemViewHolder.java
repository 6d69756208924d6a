/*
 * Builds and fills one member row: the constructor inflates the row, binds its five views, calls
 * bind and wires the clicks. bind can be called again with another user to refresh the same row.
 * It always sets the name and role, and outside compact mode it also sets the main-view, audio and
 * video icons from the user's state and the current role's permissions. Clicks go through onClick
 * to the audio, video and user model singletons, and audio and video taps are skipped when the
 * network is down.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.ColorResolver;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.util.NetUtils;

/**
 * One instance listens to all three action icons and tells them apart by view id.
 */
public class UserItemViewHolder implements View.OnClickListener {

    private static final String LOG_TAG = "UserItemViewHolder";

    @BindView(R.id.user_role)
    ImageView roleImageView;
    @BindView(R.id.user_video)
    ImageView videoImageView;
    @BindView(R.id.user_audio)
    ImageView audioImageView;
    @BindView(R.id.show_main_view)
    ImageView mainImageView;
    @BindView(R.id.nickname_tv)
    TextView userNameTextView;

    /**
     * Replaced on each bind; the click handlers act on whichever user was bound last.
     */
    private UserModel2 item;
    private boolean compactMode;

    private View rootView;
    private Context context;

    public UserItemViewHolder(Context context, UserModel2 user, ViewGroup parent, boolean compactMode) {
        this.context = context;
        this.compactMode = compactMode;
        rootView = LayoutInflater.from(context).inflate(R.layout.unfold_member_item, parent, false);
        ButterKnife.bind(this, rootView);

        bind(user);
        bindListeners();
    }

    private int roleIconResId() {
        // Chair takes precedence over presenter, and presenter over assistant; 0 means no role,
        // and updateRoleIcon hides the icon for it.
        if (item.isChair())
            return R.drawable.ic_role_chairman;
        else if (item.isPresenter())
            return R.drawable.ic_role_presenter;
        else if (item.isAssistant())
            return R.drawable.ic_role_assistant;
        else
            return 0;
    }

    private int nameColorResId() {
        // Returns a resolved color value rather than a resource id: highlight for the chair,
        // primary for everyone else.
        if (item.isChair())
            return ColorResolver.getColor(R.color.text_highlight);
        else if (item.isAssistant())
            return ColorResolver.getColor(R.color.text_primary);
        else
            return ColorResolver.getColor(R.color.text_primary);
    }

    private void bindListeners() {
        videoImageView.setOnClickListener(this);
        audioImageView.setOnClickListener(this);
        mainImageView.setOnClickListener(this);
    }

    private boolean canManageUser() {
        // Colored, enabled audio icons require the local user or a role allowed to manage users;
        // returns false when no user is bound.
        if (item == null) return false;
        return item.isLocalUser() || RolePermissionUtil.getInstance().canManageUsers();
    }

    private boolean canToggleAudio() {
        // Decides whether the audio icon is shown at all: the user needs an audio device, and the
        // current role must be allowed to operate that user.
        return item.hasAudioDevice() && RolePermissionUtil.getInstance().canOperateUser(item.getUserId());
    }

    private boolean isVideoRestricted() {
        // True for a local user whose video is disabled, unless that user is the chair.
        return item.isLocalUser() && item.isVideoDisabled() && !item.isChair();
    }

    private boolean hasManagePermission() {
        return item.isLocalUser() || RolePermissionUtil.getInstance().canManageUsers();
    }

    private boolean canToggleVideo() {
        // Decides whether the video icon is shown: the user must be a video source, and the
        // current role must be allowed to operate that user's video.
        return item.isVideoSource() && RolePermissionUtil.getInstance().canOperateVideo(item.getUserId());
    }

    public View getItemView() {
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Main-view requests go out regardless of connectivity; video and audio taps are dropped
        // while offline, with no feedback.
        int id = v.getId();
        if (id == R.id.show_main_view) {
            toggleMainView();
        } else if (id == R.id.user_video) {
            if (NetUtils.isNetworkConnected()) {
                toggleVideo();
            }
        } else if (id == R.id.user_audio) {
            if (NetUtils.isNetworkConnected()) {
                toggleAudio();
            }
        }
    }

    private void toggleVideo() {
        // A local user who is sending (video opened and not paused) stops: the video on channel 0
        // is removed, the camera controller is called, and the icon turns disabled at once instead
        // of waiting for a rebind.
        if (item.isLocalUser() && !item.isVideoPaused() && item.isVideoOpened()) {
            VideoModel.getInstance().removeUserVideo(item.getUserId(), (byte) 0);
            CameraDeviceController.getInstance().switchCamera(true);
            videoImageView.setImageResource(R.drawable.ic_video_disabled);
        } else {
            // Otherwise a local user whose video receiving is turned off is sent to the settings
            // dialog instead of toggling.
            if (!ReceiveDataRules.isReceiveVideoEnable() && item.isLocalUser()) {
                ReceiveDataRules.showGotoSettingDialog(context);
            } else {
                // The channel id is narrowed to a byte, so values above 127 wrap around: 200
                // becomes -56.
                VideoModel.getInstance().toggleVideoState(item, (byte) item.getVideoChannelId());
            }
        }
    }

    private void updateVideoVisibility() {
        if (canToggleVideo()) {
            videoImageView.setVisibility(View.VISIBLE);
            updateVideoIcon(hasManagePermission());
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            videoImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleAudio() {
        AudioModel.getInstance().broadcastAudio(item);
    }

    private void toggleMainView() {
        UserModel3.getInstance().handleUserStateRequest(item);
    }

    /**
     * Managed rows get colored icons and unmanaged rows gray ones, and the icon is enabled only
     * when managed, so unmanaged taps do nothing. The checks run in this order: sending (managed
     * local user only), disabled (video disabled, or local with receiving off), on, off.
     */
    private void updateVideoIcon(boolean manageUser) {
        int videoIcoResId;
        if (manageUser) {
            if (item.isLocalUser() && !item.isVideoPaused() && item.isVideoOpened()) {
                videoIcoResId = R.drawable.ic_video_sending;
            } else {
                if (item.isVideoDisabled() || (item.isLocalUser() && !ReceiveDataRules.isReceiveVideoEnable())) {
                    videoIcoResId = R.drawable.ic_video_disabled;
                } else if (item.isVideoOpened()) {
                    videoIcoResId = R.drawable.ic_video_on;
                } else {
                    videoIcoResId = R.drawable.ic_video_off;
                }
            }
        } else {
            if (item.isVideoDisabled() || (item.isLocalUser() && !ReceiveDataRules.isReceiveVideoEnable())) {
                videoIcoResId = R.drawable.ic_video_disabled_gray;
            } else {
                if (item.isVideoOpened()) {
                    videoIcoResId = R.drawable.ic_video_on_gray;
                } else {
                    videoIcoResId = R.drawable.ic_video_off_gray;
                }
            }
        }
        videoImageView.setImageResource(videoIcoResId);
        videoImageView.setEnabled(manageUser);
    }

    /**
     * Follows the same split as video: colored and enabled when managed, gray and disabled
     * otherwise; a pending request shows the same icon in both cases.
     */
    private void updateAudioState(boolean manageUser) {
        if (manageUser) {
            updateAudioIconOn();
        } else {
            updateAudioIcon();
        }
        audioImageView.setEnabled(manageUser);
    }

    private void updateAudioIcon() {
        int audioIconResId;
        if (item.isSpeaking()) {
            audioIconResId = R.drawable.ic_audio_speaking_gray;
        } else if (item.isAudioPending()) {
            audioIconResId = R.drawable.ic_audio_applying;
        } else {
            audioIconResId = R.drawable.ic_audio_off_gray;
        }
        audioImageView.setImageResource(audioIconResId);
    }

    private void updateAudioIconOn() {
        int audioIconResId;
        if (item.isSpeaking()) {
            audioIconResId = R.drawable.ic_audio_speaking;
        } else if (item.isAudioPending()) {
            audioIconResId = R.drawable.ic_audio_applying;
        } else {
            audioIconResId = R.drawable.ic_audio_off;
        }
        audioImageView.setImageResource(audioIconResId);
    }

    private void updateAudioVisibility() {
        if (canToggleAudio()) {
            audioImageView.setVisibility(View.VISIBLE);
            boolean manageUser = canManageUser();
            updateAudioState(manageUser);
        } else {
            audioImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateMainVisibility() {
        // GONE, unlike the audio and video icons, gives up the icon's space when main view is not
        // allowed.
        int visibility = item.isMainViewEnabled() ? View.VISIBLE : View.GONE;
        mainImageView.setVisibility(visibility);
    }

    private void updateRoleIcon() {
        int resId = roleIconResId();
        if(resId > 0 ) {
            roleImageView.setImageResource(resId);
            roleImageView.setVisibility(View.VISIBLE);
        } else {
            roleImageView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateUserName() {
        String nickName = item.getNickName();
        // The length is taken before the local-user suffix is added, so the spans can split the
        // name from the suffix. For example, with name "Ann" and a total of 7 characters, [0,3)
        // gets the role color and [3,7) gets the hint color at 10 dp. For remote users the suffix
        // spans cover the empty range [3,3).
        int nickNameLength = nickName.length();
        if (item.isLocalUser())
            nickName += " " + context.getString(R.string.n_huiyi_chat_speaker);

        final SpannableString spannableString = new SpannableString(nickName);
        final int nickNameColor = nameColorResId();
        final int nickNameHintColor = ColorResolver.getColor(R.color.text_hint);
        final int simpleSize = DensityUtils.dip2px(context, 10f);
        spannableString.setSpan(new ForegroundColorSpan(nickNameColor),
                0, nickNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(nickNameHintColor),
                nickNameLength, nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(simpleSize), nickNameLength,
                nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userNameTextView.setText(spannableString);
    }

    public void bind(UserModel2 user) {
        this.item = user;
        updateUserName();
        updateRoleIcon();
        // Compact rows keep the main, audio and video icons as inflated.
        if(!compactMode) {
            updateMainVisibility();
            updateAudioVisibility();
            updateVideoVisibility();
        }
    }
}
