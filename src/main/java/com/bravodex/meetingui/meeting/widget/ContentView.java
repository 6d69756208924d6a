/*
 * Shows a meeting's shared content inside a frame. For a share bean it picks a container class by
 * the bean's data type, builds the container by reflection and adds its data and state views. When
 * no container applies it shows a centered placeholder text instead. A listener on the share
 * model, looked up from the meeting module, passes white-board, VNC, media and vote updates to the
 * current container and clears everything when sharing stops. activeBean and dataContainer change
 * together, and a double-tap filter in touch dispatch reports the active bean to an optional
 * listener.
 */
package com.bravodex.meetingui.meeting.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.entities.VncShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.IDataContainer;
import com.bravodex.meetingui.widget.WhiteBoardContainer;
import com.bravodex.meetingui.widget.ZoomSurfaceView;
import com.drabefen.fastmeetingcloud.MediaShareContainer;
import com.drabefen.fastmeetingcloud.MediaShareDataContainer;
import com.drabefen.fastmeetingcloud.VncReceiveContainer;
import com.drabefen.fastmeetingcloud.VncSendContainer;
import com.drabefen.fastmeetingcloud.VoteDataContainer;
import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * 文件名：ContentView.java
 * 文件描述：内容区域，用于展示数据共享的自定义控件
 **/
public class ContentView extends LayoutView {

    private static final String LOG_TAG = ContentView.class.getSimpleName();

    /**
     * 渲染共享数据的容器
     */
    private IDataContainer dataContainer;

    /**
     * The bean the current container was last given, or null while nothing is shown;
     * attachShareTab compares its id to skip rebuilding for the same share.
     */
    private BaseShareBean activeBean;
    /**
     * Created only in the constructors and then removed and re-added as needed.
     */
    private TextView placeholderView;

    /**
     * Passed to each new WhiteBoardContainer in createContainer; only the two-argument constructor
     * sets it.
     */
    private boolean readOnly = false;

    /**
     * 双击监听
     */
    private OnDoubleClickListener doubleClickListener;

    /**
     * Time in milliseconds of the last ACTION_UP seen while a double-click listener is set; the
     * 300 ms double-tap window is measured from it.
     */
    private long lastClickTime;
    /**
     * Looked up by the SHARE_MODEL key and cast; every listener registration goes through this
     * object.
     */
    private IShareModel shareModel;

    /**
     * 双击回调
     */
    public interface OnDoubleClickListener {
        /**
         * activeBean may be null when the placeholder is showing.
         */
        void onDoubleClick(ContentView view, BaseShareBean activeBean);
    }

    /**
     * Starts with the light grey background that showShare restores for views that are not zoom
     * surfaces.
     */
    public ContentView(@NonNull Context context) {
        super(context);
        viewType = ViewType.CONTENT;
        setBackgroundColor(Color.parseColor("#e9ebee"));

        placeholderView = createPlaceholderView(context);
        shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");

        // Posted to run after construction; onAttachedToWindow later posts addShareModelListener,
        // which removes the listener before adding it.
        post(this::registerShareModelListener);

    }

    /**
     * 显示指定的共享
     *
     * @param shareBean
     */
    private void showShare(BaseShareBean shareBean) {

        // A null result, for types without a container, shows the placeholder and leaves
        // dataContainer and activeBean unchanged.
        IDataContainer dataContainer = createContainer(shareBean);

        if (dataContainer == null) {
            addView(placeholderView);
            
            return;
        }

        // Tears down the previous container: its views leave the frame before release, and
        // activeBean stays cleared until the new bean is set at the end.
        if (this.dataContainer != null) {
            removeAllViews();
            this.dataContainer.release();
            this.dataContainer = null;
            activeBean = null;
        }

        // The bean is handed over before getDataView and getStateView are read.
        this.dataContainer = dataContainer;
        this.dataContainer.setShareBean(shareBean);

        // The frame is empty here after the teardown above, or because attachShareTab removed the
        // placeholder; any other child left over skips adding the new views.
        if (getChildCount() == 0) {
            View dataView = this.dataContainer.getDataView();
            View stateView = this.dataContainer.getStateView();

            // 数据View为ZoomSurfaceView时背景色为黑色
            if (dataView instanceof ZoomSurfaceView) {
                // A ZoomSurfaceView gets black behind it; every other data view gets the default
                // grey again, undoing an earlier black.
                setBackgroundColor(Color.BLACK);
            } else {
                setBackgroundColor(Color.parseColor("#e9ebee"));
            }

            // The state view is added after the data view, so the frame draws it on top.
            if (dataView != null) {
                addView(dataView);
            }
            if (stateView != null) {
                addView(stateView);
            }
        }

        // Both updates run even when no views were added; only then does the bean become active.
        this.dataContainer.updateDataView(shareBean);
        this.dataContainer.updateStateView(shareBean);
        activeBean = shareBean;
    }

    /**
     * Builds a wrap-content text centered in the frame, with the share background image above the
     * no-share message.
     */
    private TextView createPlaceholderView(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        TextView placeholderView = new TextView(context);
        placeholderView.setLayoutParams(layoutParams);
        placeholderView.setTextColor(Color.GRAY);
        placeholderView.setTextSize(14);
        placeholderView.setGravity(Gravity.CENTER);

        Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.meetingui_share_background);
        placeholderView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        placeholderView.setText(R.string.meetingui_no_data_share);

        return placeholderView;
    }

    /**
     * 根据要进行的共享类型创建响应的View
     *
     * @param baseBean
     */
    private IDataContainer createContainer(BaseShareBean baseBean) {

        // Null means the type or direction has no container, for example a media share that is
        // being sent rather than received.
        Class<? extends IDataContainer> clz = resolveContainerClass(baseBean);
        if (clz == null) {
            return null;
        }

        // Built through the public no-argument constructor, so each container class needs one.
        IDataContainer container = null;
        try {
            // 通过无参构造器创建容器实例
            container = clz.getConstructor().newInstance();
            container.init(getContext());

            // Only white boards take the read-only flag.
            if (container instanceof WhiteBoardContainer) {
                WhiteBoardContainer whiteBoardContainer = (WhiteBoardContainer) container;
                whiteBoardContainer.setReadOnly(readOnly);
            }

        } catch (Exception e) {
            // Errors are printed, not rethrown; if construction itself failed, null is returned
            // and showShare shows the placeholder.
            e.printStackTrace();
        }
        return container;
    }

    /**
     * 根据不同的共享类型创建对应的显示对象的类名
     */
    private Class<? extends IDataContainer> resolveContainerClass(BaseShareBean baseBean) {
        // Stays null for any data type not tested below.
        Class<? extends IDataContainer> containerClz = null;
        RoomWndState.DataType dataType = baseBean.getType();
        if (dataType == RoomWndState.DataType.DATA_TYPE_WB) {
            containerClz = WhiteBoardContainer.class;

        } else if (dataType == RoomWndState.DataType.DATA_TYPE_APPSHARE) {
            // The casts rely on the bean's runtime class matching its reported type; a mismatch
            // throws ClassCastException.
            VncShareBean bean = (VncShareBean) baseBean;
            containerClz = bean.isReceive() ? VncReceiveContainer.class : VncSendContainer.class;

        } else if (dataType == RoomWndState.DataType.DATA_TYPE_MEDIASHARE) {
            MediaShareBean bean = (MediaShareBean) baseBean;
            if (bean.isReceive()) {
                // 根据多媒体共享是 音频共享还是视屏共享进行区分
                containerClz = bean.hasVideo() ? MediaShareContainer.class : MediaShareDataContainer.class;
            }

        } else if (dataType == RoomWndState.DataType.DATA_TYPE_VOTE) {
            containerClz = VoteDataContainer.class;
        }

        return containerClz;
    }

    /**
     * Adds the listener without removing it first; only the one-argument constructor uses it.
     */
    private void registerShareModelListener() {
        shareModel.addListener(shareModelListener);
    }


    /**
     * Same setup as the one-argument constructor plus the read-only flag, and it registers through
     * addShareModelListener.
     */
    public ContentView(@NonNull Context context, boolean readOnly) {
        super(context);

        viewType = ViewType.CONTENT;
        setBackgroundColor(Color.parseColor("#e9ebee"));

        placeholderView = createPlaceholderView(context);
        shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        this.readOnly = readOnly;
        post(this::addShareModelListener);
    }

    /**
     * One final instance shared by all registration paths, so removeListener and addListener refer
     * to the same object.
     */
    private final ShareModelListener shareModelListener = new ShareModelListener() {
        @Override
        public void againInvalidate() {
            // Defers to the interface's default behavior.
            ShareModelListener.super.againInvalidate();
        }

        @Override
        public void onMediaShareReceivingStatusChanged(BaseShareBean bean, int reasonType) {
            Log.debug(LOG_TAG, "onMediaShareReceivingStatusChanged " + reasonType);
            // Only a container that is a MediaShareContainer gets the new state.
            if (dataContainer != null && dataContainer instanceof MediaShareContainer) {
                MediaShareContainer mediaShareContainer = (MediaShareContainer) dataContainer;
                mediaShareContainer.updateStateView(bean);
            }
        }

        @Override
        public void onNoSharing() {
            Log.debug(LOG_TAG, "onNoSharing");
            // The container is released as in showShare, so a tab's fragment and listeners end with it.
            if (dataContainer != null) {
                dataContainer.release();
            }
            activeBean = null;
            dataContainer = null;
            removeAllViews();
            // Added after removeAllViews, so the placeholder ends up as the only child.
            addView(placeholderView);

        }

        @Override
        public void onShareTabChanged(int type, BaseShareBean shareBean) {
            Log.debug(LOG_TAG, "onShareTabChanged:" + type);
        }

        @Override
        public void onVncReceivingStateChanged(BaseShareBean bean, int reasonType) {
            Log.debug(LOG_TAG, "onVncReceivingStateChanged " + reasonType);
            // Receiving-state changes reach only the receive container; send-state changes below
            // update nothing.
            if (dataContainer != null && dataContainer instanceof VncReceiveContainer) {
                dataContainer.updateStateView(bean);
            }
        }

        @Override
        public void onVncSendStateChanged(BaseShareBean bean, int reasonType) {
            Log.debug(LOG_TAG, "onVncSendStateChanged " + reasonType);
        }

        @Override
        public void onVoteChanged(int reasonType, BaseShareBean bean) {
            Log.debug(LOG_TAG, "onVoteChanged");
            // Unlike the other callbacks, any container type gets vote state updates.
            if (dataContainer != null) {
                dataContainer.updateStateView(bean);
            }
        }

        @Override
        public void onWhiteBoardChanged(WhiteBoard whiteBoard) {

            Log.debug(LOG_TAG, "onWhiteBoardChanged");
            // A white-board change refreshes the data view, while the state callback below
            // refreshes only the state view.
            if (dataContainer != null && dataContainer instanceof WhiteBoardContainer) {
                Log.debug(LOG_TAG, "更新白板数据View");
                dataContainer.updateDataView(whiteBoard);
            }
        }

        @Override
        public void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int reasonType) {
            Log.debug(LOG_TAG, "onWhiteBoardStateChanged " + reasonType);
            if (dataContainer != null && dataContainer instanceof WhiteBoardContainer) {
                dataContainer.updateStateView(whiteBoard);
            }
        }
    };

    @Override
    public void pauseTransfer() {
        Log.debug(LOG_TAG, "pauseTransfer");
        // Transfer is paused by marking the container hidden; resumeTransfer undoes it with
        // onHiddenChanged(false).
        if (dataContainer != null) {
            dataContainer.onHiddenChanged(true);
        }
    }

    @Override
    public void resumeTransfer() {
        Log.debug(LOG_TAG, "resumeTransfer");
        if (dataContainer != null) {
            dataContainer.onHiddenChanged(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a double-click listener, touches pass straight through.
        if (doubleClickListener == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down is withheld from children when it comes within 300 ms of the last up, for
            // example an up at 1000 and a down at 1150; true is returned either way so the
            // matching up still arrives here.
            if (System.currentTimeMillis() - lastClickTime > 300) {
                super.dispatchTouchEvent(ev);
            }
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            long currentTimeMillis = System.currentTimeMillis();
            // An up within 300 ms of the previous up, for example at 1250 after 1000, fires the
            // double click and is consumed, so children never see it.
            if (currentTimeMillis - lastClickTime <= 300) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(this, activeBean);
                    // Restarting the window from this up lets a third quick tap, such as a down at
                    // 1400 and an up at 1500, count as another double click.
                    lastClickTime = currentTimeMillis;
                    return true;
                }
            }
            // Every other up restarts the window and is dispatched normally below.
            lastClickTime = currentTimeMillis;
        }
        return super.dispatchTouchEvent(ev);
    }

    public BaseShareBean getActiveBean() {
        return activeBean;
    }

    /**
     * 附带指定的共享
     *
     * @param start
     */
    public void attachShareTab(BaseShareBean start) {
        if (start == null) {
            // Removing first keeps addView from throwing when the placeholder is already a child.
            removeView(placeholderView);
            addView(placeholderView);
        } else {
            removeView(placeholderView);

            Log.debug(LOG_TAG, "attach share tab " + start.getType() + " id=" + start.getId());
            // 同一个共享数据
            if (activeBean != null && activeBean.getId() == start.getId()) {
                Log.debug(LOG_TAG, "同一个共享内容，不用更新");
                return;
            }
            // A different share, or no active one, rebuilds the container through showShare.
            showShare(start);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach posts a fresh registration, and addShareModelListener removes the listener
        // before adding it again.
        post(this::addShareModelListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistration is also posted, so it runs after the detach has finished.
        post(this::removeShareModelListener);
    }

    private void addShareModelListener() {
        Log.debug(LOG_TAG, "add share model Listener");
        shareModel.removeListener(shareModelListener);
        shareModel.addListener(shareModelListener);
    }

    private void removeShareModelListener() {
        Log.debug(LOG_TAG, "remove share model Listener");
        shareModel.removeListener(shareModelListener);
    }

    /**
     * A null listener turns the double-tap filter off.
     */
    public void setOnDoubleClickListener(OnDoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

}
