/*
 * Shows every current share from ShareManager (whiteboards, screen shares, media shares and votes)
 * as a grid of live thumbnail cells and lets the user switch to one or close it. The adapter calls
 * back into setView to build each cell, and one shared touch listener asks for the
 * broadcast-layout operate right and, on ACTION_UP, tells the presenter which kind of share was
 * picked. The shareScreenView and mediaShareView fields always point at the last such view built,
 * and they are dropped when the fragment is hidden or that share type disappears. The presenter
 * must be set before onStart and before any touch or close click.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.BaseFragment;
import com.drabefen.fastmeetingcloud.DensityUtils;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.MainThreadPoster;
import com.drabefen.fastmeetingcloud.MediaLayoutConfig;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.fastmeetingcloud.ToastUtils2;
import com.drabefen.fastmeetingcloud.contract.ISwitchWhiteBoardContract;
import com.drabefen.fastmeetingcloud.dialog.ConfirmCloseDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.OperateRightModel;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.manager.permission.RolePermissionUtil;
import com.drabefen.manager.share.MediaShareView;
import com.drabefen.manager.share.ShareItem;
import com.drabefen.manager.share.ShareManager;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModuleContext;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;

import org.greenrobot.eventbus.EventBus;

/**
 * switch whiteboard page
 */
public class SwitchWhiteBoardFragment extends BaseFragment implements ISwitchWhiteBoardContract.ISwitchWhiteBoardView,
        View.OnClickListener, CustomAdapter.LayoutView {

    /**
     * Set through setPresenter; the touch listener, close buttons, dialog and complete button all
     * call it.
     */
    ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter;

    @BindView(R.id.btn_fullscreen)
    Button completeButton;

    @BindView(R.id.whiteboard_lv)
    GridView whiteBoardGridView;

    @BindView(R.id.switch_toolbar)
    Toolbar switchToolBar;

    @BindView(R.id.no_share_data_ll)
    LinearLayout noShareDataLinearLayout;

    CustomAdapter<ShareItem> adapter;

    /**
     * Last audio state pushed by the presenter; each newly built MediaShareView starts from it.
     */
    boolean isAudio = false;
    boolean sharingFlag = false;

    /**
     * Hold the most recently bound screen-share and media cells, so a rebind can strip the old
     * view's touch listener and hidden/visibility changes can detach it.
     */
    ShareScreenView shareScreenView = null;
    MediaShareView mediaShareView = null;

    /**
     * Shared by every cell's content view and returns true, so each cell consumes the whole
     * gesture; a rights query is sent for every event, not only the final lift.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            // The framework recycles the event after dispatch, so keep a private copy for later.
            final MotionEvent eventCopy = MotionEvent.obtain(event);
            // Asks for the broadcast-layout right and acts when the reply callback arrives.
            OperateRightModel.getInstance().queryOrRequestOperateRightAsync(
                    OperateRightModel.Operate.TRY_RIGHTS, OperateRightModel.RequestType.BROADCAST_LAYOUT,
                    (sessionId, userId, operateValue, reqType, errorCode) -> {
                        Log.d("WBM", "onQueryOperateRights:  --> " + userId + "(" + operateValue + " , " + reqType + ")");
                        // Replies for any other operation or request type are ignored, so they
                        // cannot change the local user's layout right.
                        if (operateValue != OperateRightModel.Operate.TRY_RIGHTS.getValue() ||
                                reqType != OperateRightModel.RequestType.BROADCAST_LAYOUT.getValue()) {
                            return;
                        }
                        // The right is reset first, so a true left over from an earlier reply
                        // never survives. For example, sessionId 0 and userId 0 grant it, owner
                        // userId 7 with local user 7 grants it, and owner 5 with local user 7
                        // leaves it false.
                        UserModel3.getInstance().getLocalUser().setBroadcastLayoutRight(false);

                        long localUserId = UserModel3.getInstance().getLocalUser().getUserId();

                        // the local user holds the layout right when nobody owns it or it already owns it
                        if ((sessionId == 0 && userId == 0) || (userId == localUserId)) {
                            UserModel3.getInstance().getLocalUser().setBroadcastLayoutRight(true);
                        }
                        // Selection is posted to the main thread whether or not the right was
                        // granted, so the presenter runs on the UI thread.
                        MainThreadPoster.post(() -> {
                            handleTouchUp(eventCopy, v);
                        });
                    });
            return true;
        }

        // Only the lift ends a selection; down and move copies are dropped. The checks run in
        // order and the first match wins, so a tagged vote view is reached only if it is none of
        // the earlier view types, and an untagged inflated cell falls through to the send-screen
        // choice.
        private void handleTouchUp(MotionEvent event, View view) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (view instanceof WhiteBoardView) {
                    long wbId = (((WhiteBoardView) view).getWhiteBoard().getId());
                    presenter.selectWhiteBoard(wbId);
                } else if (view instanceof ShareScreenView) {
                    presenter.selectShareScreen();
                } else if(view instanceof android.view.SurfaceView){
                    presenter.selectMediaShare();
                }else if (view.getTag() != null) {
                    // The tag is the adapter position set in setView, not a vote id.
                    presenter.selectElectronicVote((Integer) view.getTag());
                } else {
                    presenter.selectSendShareScreen();
                }
            }
        }
    };

    /**
     * Portrait uses 20dp spacing with the portrait side padding, and landscape uses 40dp with the
     * landscape side padding; both keep the same top padding and no bottom padding.
     */
    private void adjustGridLayout() {
        if (ThemeUtils.isPortrait(getContext())) {
            whiteBoardGridView.setHorizontalSpacing(DensityUtils.dp2px(getContext(), 20));
            whiteBoardGridView.setPadding(
                    (int) getResources().getDimension(R.dimen.switch_board_grid_padding_portrait), (int) getResources().getDimension(R.dimen.switch_board_grid_padding_top),
                    (int) getResources().getDimension(R.dimen.switch_board_grid_padding_portrait), 0);
        } else {
            whiteBoardGridView.setHorizontalSpacing(DensityUtils.dp2px(getContext(), 40));
            whiteBoardGridView.setPadding(
                    (int) getResources().getDimension(R.dimen.switch_board_grid_padding_landscape), (int) getResources().getDimension(R.dimen.switch_board_grid_padding_top),
                    (int) getResources().getDimension(R.dimen.switch_board_grid_padding_landscape), 0);
        }
    }

    /**
     * Runs from initViews only on large screens, but onConfigurationChanged calls it on every
     * rotation.
     */
    private void adjustToolbarHeight() {
        if (ThemeUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = switchToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.switch_board_toolbar_height_portrait);
            switchToolBar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = switchToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.switch_board_toolbar_height_landscape);
            switchToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void initListeners() {
        completeButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter starts from the share list current at view creation; updateAdapterData
        // replaces it later. setLayoutView makes the adapter build each cell through setView.
        adapter = new CustomAdapter<>(ShareManager.getShareList());
        whiteBoardGridView.setAdapter(adapter);
        adapter.setLayoutView(this);
    }

    @Override
    protected void initViews(View view) {
        if (ThemeUtils.isLargeScreen()) {
            adjustToolbarHeight();
        }
        adjustGridLayout();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view;
        // Below API 26 a separate legacy layout is inflated; both must contain the ids bound by
        // the view binding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            view = inflater.inflate(R.layout.fragment_switch_white_board_legacy, null);
        } else {
            view = inflater.inflate(R.layout.fragment_switch_white_board, null);
        }
        return view;
    }

    public void setShareFlag(boolean sharingFlag) {
        this.sharingFlag = sharingFlag;
    }

    @Override
    public void setPresenter(ISwitchWhiteBoardContract.ISwitchWhiteBoardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_fullscreen) {
            // post the close event, then return to the active share
            EventBus.getDefault().post(new BaseDto(216));

            presenter.selectActiveIndex();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only spacing, padding and toolbar height follow the new orientation here; cell heights
        // change when cells are rebound in setView.
        adjustGridLayout();
        adjustToolbarHeight();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views are adjusted before the adapter is attached, and listeners are set last.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initData();
        initListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On hide, each live thumbnail is detached, loses its touch listener and is dropped, so
        // the next bind builds a fresh one. removeAllViews clears every child of the thumbnail's
        // parent container, not just the thumbnail.
        if (hidden) {
            if (shareScreenView != null) {
                shareScreenView.setVisibility(View.GONE);
                if (shareScreenView.getParent() != null) {
                    ((ViewGroup) (shareScreenView.getParent())).removeAllViews();
                }
                shareScreenView.setOnTouchListener(null);
                shareScreenView = null;
            }

            if(mediaShareView != null){
                mediaShareView.setVisibility(View.GONE);
                if (mediaShareView.getParent() != null) {
                    ((ViewGroup) (mediaShareView.getParent())).removeAllViews();
                }
                mediaShareView.setOnTouchListener(null);
                mediaShareView = null;
            }
            EventBus.getDefault().post(new BaseDto(105));
        } else {
            // When shown again, the grid is rebuilt from the current share list.
            updateAdapterData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is restarted on every start, not only on the first one.
        presenter.start();
    }

    /**
     * refresh the data item in list
     * @param wbId current wb who needs to update
     */
    @Override
    public void refreshWhiteBoard(long wbId) {
        // Finds the first whiteboard item with this id and uses its list index as the grid child
        // index. It then walks to the cell's second child and that child's first child, and
        // invalidates it so the board redraws. It returns silently if any level is missing, and
        // stops after the first match.
        for (ShareItem item : adapter.getData()) {
            if (item.getDataType() == RoomWndState.DataType.DATA_TYPE_WB && item.getId() == wbId) {
                View mView = whiteBoardGridView.getChildAt(adapter.getData().indexOf(item));
                if (mView == null) {
                    return;
                }
                mView = ((ViewGroup) mView).getChildAt(1);
                if (mView == null) {
                    return;
                }
                mView = ((ViewGroup) mView).getChildAt(0);
                if (mView == null) {
                    return;
                }
                mView.invalidate();
                return;
            }
        }
    }

    @Override
    public void refreshElectronicVote(long voteId) {

    }

    /**
     * The flag is stored for later binds, and the live media cell, if any, refreshes its audio
     * display now.
     */
    @Override
    public void setIsAudio(boolean isAudio) {
        this.isAudio = isAudio;
        if (this.mediaShareView != null) {
            this.mediaShareView.updateAudioState();
        }
    }

    /**
     * Builds or recycles a cell: a recycled cell keeps its ViewHolder in its tag and has its old
     * content removed, then one new content view is added for the item's type. Every content view
     * gets the shared touch listener.
     */
    @Override
    public <T> View setView(int position, View instantiateView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (instantiateView == null) {
            instantiateView = LayoutInflater.from(getActivity()).inflate(R.layout.item_switch_board, null);
            holder = new ViewHolder();
            instantiateView.setTag(holder);
            holder.titleText = (TextView) instantiateView.findViewById(R.id.tv_name);
            holder.closeButton = (ImageButton) instantiateView.findViewById(R.id.btn_close);
            holder.container = (LinearLayout) instantiateView.findViewById(R.id.board_container_ll);
        } else {
            holder = (ViewHolder) instantiateView.getTag();
            holder.container.removeAllViews();
        }

        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        if (ThemeUtils.isPortrait(getContext())) {
            // Cell height is 152dp in portrait and 196dp in landscape, converted to pixels for the
            // current screen.
            params.height = DensityUtils.dp2px(getContext(), 152);
        } else {
            params.height = DensityUtils.dp2px(getContext(), 196);
        }
        holder.container.setLayoutParams(params);

        // Once the share list holds no screen share, or no media share, the stale thumbnail for
        // that type is hidden and forgotten, so later hides and audio updates skip it.
        if (ShareManager.getSharesByType(RoomWndState.DataType.DATA_TYPE_APPSHARE).size() == 0){
            if (shareScreenView != null){
                shareScreenView.setVisibility(View.GONE);
                shareScreenView = null;
            }
        }

        if (ShareManager.getSharesByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE).size() == 0){
            if (mediaShareView != null){
                mediaShareView.setVisibility(View.GONE);
                mediaShareView = null;
            }
        }

        // 2dp is converted to pixels and rounded to the nearest integer: density 3.0 gives 6.0 +
        // 0.5, which is 6px, and density 1.5 gives 3.5, which truncates to 3px.
        float px = 2.0f * getContext().getResources().getDisplayMetrics().density;
        int tempPx = (int) (px + 0.5f);
        holder.container.setPadding(tempPx, tempPx, tempPx, tempPx);

        ShareItem shareItem = adapter.getData().get(position);
        if (shareItem.getDataType().getValue() == RoomWndState.DataType.DATA_TYPE_APPSHARE.getValue()) {
            // A screen-share item whose id is 2 gets a static inflated view with no tag, which
            // handleTouchUp sends to selectSendShareScreen; any other id gets a live
            // ShareScreenView.
            if (shareItem.getId() != 2) {
                // The previous screen-share thumbnail stops taking touches before the field is
                // pointed at the new one.
                if (shareScreenView != null){
                    shareScreenView.setOnTouchListener(null);
                }
                Context context = AppEnvironment.getInstance().getContext();
                shareScreenView = new ShareScreenView(context);
                holder.container.addView(shareScreenView);

                // After addView into the LinearLayout container, the child's params are
                // LinearLayout.LayoutParams, so the cast holds.
                LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) shareScreenView.getLayoutParams();
                parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                shareScreenView.setLayoutParams(parentParams);
                shareScreenView.setOnTouchListener(touchListener);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_send_share_screen, null);
                holder.container.addView(view);
                LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(parentParams);
                view.invalidate();
                view.setOnTouchListener(touchListener);
            }
        }

        if (shareItem.getDataType().getValue() == RoomWndState.DataType.DATA_TYPE_WB.getValue()) {
            // The cell draws the meeting's board of this id.
            IShareModel shareModel = MeetingModule.getInstance().queryInterface(ModuleContext.SHARE_MODEL);
            WhiteBoard mWhiteBoard = (WhiteBoard) shareModel.getShareBean(shareItem.getId());
            // A new WhiteBoardView is created on every bind; refreshWhiteBoard later reaches it
            // through the cell's child hierarchy.
            WhiteBoardView mView = new WhiteBoardView(getActivity());
            mView.setWhiteBoard(mWhiteBoard);
            holder.container.addView(mView);
            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
            parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mView.setLayoutParams(parentParams);
            mView.invalidate();
            mView.setOnTouchListener(touchListener);
        }

        if(shareItem.getDataType().getValue() == RoomWndState.DataType.DATA_TYPE_MEDIASHARE.getValue()){
            if (mediaShareView != null){
                mediaShareView.setOnTouchListener(null);
            }
            // The new media view is given the stored audio flag and refreshed before it is
            // attached, and it replaces the field after the old one's listener is cleared.
            mediaShareView = new MediaShareView(getContext(), R.drawable.media_share_audio_icon, R.drawable.media_share_video_icon,
                    new MediaLayoutConfig(3));
            mediaShareView.setIsAudio(isAudio);
            mediaShareView.updateAudioState();
            holder.container.addView(mediaShareView);

            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) mediaShareView.getLayoutParams();
            parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaShareView.setLayoutParams(parentParams);
            mediaShareView.setOnTouchListener(touchListener);
        }

        if (shareItem.getDataType().getValue() == RoomWndState.DataType.DATA_TYPE_VOTE.getValue()) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_electronic_vote, null);
            holder.container.addView(view);
            LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            parentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            parentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setLayoutParams(parentParams);
            view.invalidate();
            // The position tag is what marks this view as a vote cell in handleTouchUp.
            view.setTag(position);
            view.setOnTouchListener(touchListener);
        }

        holder.titleText.setText(shareItem.getName());
        RoomWndState.DataType type = shareItem.getDataType();

        // INVISIBLE rather than GONE keeps the title row's layout the same whether or not the
        // button is shown.
        if (canOperate(shareItem.getOwnerId(), type)) {
            holder.closeButton.setVisibility(View.VISIBLE);
        } else {
            holder.closeButton.setVisibility(View.INVISIBLE);
        }

        if (shareItem.isSelected()) {
            // selected color
            holder.container.setBackgroundResource(R.drawable.item_board_container_selected_shape);
        } else {
            holder.container.setBackgroundResource(R.drawable.item_board_container_normal_shape);
        }

        // A new listener is attached on every bind, so it always carries the position this cell
        // now shows.
        holder.closeButton.setOnClickListener(new CloseItemListener(position));
        return instantiateView;
    }

    /**
     * itemId is captured when the cell is bound, while the item's type and owner are read again by
     * position when the button is clicked. Whiteboards and screen shares are closed by id, while
     * votes and media shares are closed by position.
     */
    class CloseItemListener implements View.OnClickListener{
        int position;
        long itemId;

        public CloseItemListener(int position) {
            this.position = position;
            itemId = adapter.getData().get(position).getId();
        }

        @Override
        public void onClick(View v) {
            ShareItem shareItem = adapter.getData().get(position);
            RoomWndState.DataType type = shareItem.getDataType();

            // Permission is checked again at click time, because it may have changed since the
            // button was shown.
            if(!canOperate(shareItem.getOwnerId(), type)){
                ToastUtils2.showToast(R.string.share_close_no_permission);
                return;
            }

            switch (type){
                case DATA_TYPE_WB:
                    presenter.closeWhiteBoard(itemId);
                    break;
                case DATA_TYPE_VOTE:
                    presenter.closeVote(position);
                    break;
                case DATA_TYPE_APPSHARE:
                    presenter.closeAppShare(itemId);
                    break;
                case DATA_TYPE_MEDIASHARE:
                    presenter.closeMediaShare(position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The owner can always close their own share. Anyone else needs the role right for that type,
     * and every other type, including votes, returns false, so a non-owner never sees a vote's
     * close button.
     */
    private boolean canOperate(long uid, RoomWndState.DataType type){
        if(uid == UserModel3.getInstance().getLocalUser().getUserId()){
            return true;
        }
        switch (type){
            case DATA_TYPE_WB:
                if(RolePermissionUtil.getInstance().canCloseWhiteboard()){
                    return true;
                }
                break;
            case DATA_TYPE_APPSHARE:
                if(RolePermissionUtil.getInstance().hasAppShareRight()){
                    return true;
                }
                break;
            case DATA_TYPE_MEDIASHARE:
                if(RolePermissionUtil.getInstance().hasMediaShareRight()){
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void showSaveWbDialog(long wbId) {
        // Both buttons dismiss the dialog before telling the presenter; the boolean passed to
        // closeWb tells it which button was chosen.
        ConfirmCloseDialog dialog = new ConfirmCloseDialog(getActivity());
        dialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                dialog.dismiss();
                presenter.closeWb(false, wbId);
            }

            @Override
            public void onRightButtonClick(View v) {
                dialog.dismiss();
                presenter.closeWb(true, wbId);
            }
        });
        dialog.show();
    }

    @Override
    public void updateAdapterData() {
        // The data is always replaced, but the empty-state layout is toggled only while the
        // fragment is visible and its view is still bound.
        adapter.setData(ShareManager.getShareList());
        if (isVisible()) {
            if (noShareDataLinearLayout == null) {
                return;
            }
            // An empty share list shows the no-data layout; any share hides it.
            if (ShareManager.getShareList().size() <= 0) {
                noShareDataLinearLayout.setVisibility(View.VISIBLE);
            } else {
                noShareDataLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches a cell's title, close button and content container so recycled cells skip
     * findViewById.
     */
    private class ViewHolder {
        private TextView titleText;
        private ImageButton closeButton;
        private LinearLayout container;
    }
}
