/*
 * Builds and drives the views for a shared media stream: a FrameLayout holding a SurfaceView, plus
 * an optional watermark, as the data view, and an inflated state layout with loading, pause and
 * stop-receive indicators. init must run first, because it creates every view and registers this
 * object as surface callback and as watermark listener; release removes the watermark
 * registration. Surface lifecycle callbacks hand the SurfaceView to the meeting module's share
 * model. Watermark events add or remove the overlay, and updateStateView switches the indicators
 * by the share bean's state. Both view getters return null until a share bean is set.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.IWatermarkModel;
import com.ixrodor.meeting.listeners.WatermarkListener;
import com.ixrodor.meeting.utils.watermark.WatermarkView;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.IDataContainer;

public class MediaShareContainer implements IDataContainer, SurfaceHolder.Callback,
        WatermarkListener {
    private Context context;
    /**
     * 播放媒体文件view
     */
    private SurfaceView surfaceView;

    /**
     * Root of the data view; the watermark is added after the surface, so it becomes the later
     * child.
     */
    private FrameLayout dataLayout;

    private WatermarkView watermarkView;

    /**
     * 媒体文件加载view
     */
    private View stateView;

    private ProgressBar loadingView;

    private ImageView pauseImageView;

    private ImageView stopReceiveBgView;

    /**
     * Assigned by setShareBean or updateDataView; while it is null, both view getters return null.
     */
    private MediaShareBean shareBean;

    /**
     * Last showWatermark value received in onWatermarkChanged.
     */
    private boolean watermarkVisible = false;

    /**
     * 以RGB_565格式解码raw资源图片
     */
    public static Bitmap decodeRawBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, with no alpha channel: a
        // 1000x500 image takes about 1 MB instead of 2 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
    }

    @Override
    public View getDataView() {
        // The view stays hidden from the host until a share bean is assigned, even though init has
        // already built it.
        if (shareBean == null) {
            return null;
        }
        return dataLayout;
    }

    @Override
    public View getStateView() {
        if (shareBean == null) {
            return null;
        }
        return stateView;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        dataLayout = new FrameLayout(context);
        ViewGroup.LayoutParams dataParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        dataLayout.setLayoutParams(dataParams);
        // The watermark view is created now, but it is attached to dataLayout only when
        // onWatermarkChanged asks for it.
        createWatermarkView();

        // 添加媒体文件view
        surfaceView = new SurfaceView(context);
        surfaceView.setZOrderMediaOverlay(false);
        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(surfaceParams);
        dataLayout.addView(surfaceView);

        // 添加加载view
        stateView = View.inflate(context, R.layout.layout_media_state, null);
        loadingView = stateView.findViewById(R.id.loading_view);
        pauseImageView = stateView.findViewById(R.id.pause_image_view);
        stopReceiveBgView = stateView.findViewById(R.id.stop_receive_bg);
        // The stop-receive background is decoded once here and then only toggled by
        // updateStateView.
        Bitmap receiveBgBitmap = decodeRawBitmap(context, R.mipmap.hst_default_media);
        stopReceiveBgView.setImageBitmap(receiveBgBitmap);

        // From here on, creation, resize and destruction of the surface are forwarded to the share
        // model.
        surfaceView.getHolder().addCallback(this);

        // Paired with unregisterWatermarkListener in release; the watermark model holds a
        // reference to this container until then.
        registerWatermarkListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Setting a SurfaceView to GONE destroys its surface, which fires surfaceDestroyed and
        // clears the share model's surface; making it visible again recreates the surface.
        if (hidden) {
            AppUtils2.setVisibilityIfChanged(surfaceView, View.GONE);
        } else {
            AppUtils2.setVisibilityIfChanged(surfaceView, View.VISIBLE);
        }
    }

    @Override
    public void onWatermarkChanged(boolean showWatermark, String text, int color, float size) {
        // Skips events that arrive before init has built the layout.
        if (dataLayout == null) {
            return;
        }
        // Text, color and size are applied even when hiding, so the next show uses the latest
        // values.
        watermarkView.setText(text);
        watermarkView.setTextColor(color);
        watermarkView.setTextSize(size);
        watermarkVisible = showWatermark;
        if (showWatermark) {
            // The index check stops a second addView of the same child, which would throw because
            // the view already has a parent.
            if (dataLayout.indexOfChild(watermarkView) < 0) {
                dataLayout.addView(watermarkView);
            }
        } else {
            // removeView does nothing if the watermark is not attached.
            dataLayout.removeView(watermarkView);
        }
    }

    @Override
    public void release() {
        context = null;
        // The listener is unregistered before the overlay is detached, so no later event can
        // re-add it.
        unregisterWatermarkListener();
        dataLayout.removeView(watermarkView);
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        // The cast throws ClassCastException for any other BaseShareBean subtype.
        this.shareBean = (MediaShareBean) shareBean;
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // A resize goes through changeMediaSurface, while the first attach in surfaceCreated uses
        // setMediaSurface.
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        shareModel.changeMediaSurface(surfaceView);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        shareModel.setMediaSurface(surfaceView);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        // Passing null stops the share model from drawing into a surface that is being destroyed;
        // nothing happens if the lookup returns null.
        if (shareModel != null) {
            shareModel.setMediaSurface(null);
        }
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        // Only replaces the bean; the surface content is driven by the share model, not by this
        // call.
        this.shareBean = (MediaShareBean) shareBean;
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
        // 根据共享状态切换状态视图
        if (stateView == null) {
            return;
        }
        // States 11 and 12 show the spinner, 13 hides the whole state layout, 14 shows the pause
        // icon with a toast, and 15 shows the stop-receive background; any other state leaves the
        // views unchanged.
        switch (shareBean.getState()) {
            case 11:
            case 12:
                AppUtils2.setVisibilityIfChanged(stopReceiveBgView, View.GONE);
                AppUtils2.setVisibilityIfChanged(stateView, View.VISIBLE);
                AppUtils2.setVisibilityIfChanged(loadingView, View.VISIBLE);
                AppUtils2.setVisibilityIfChanged(pauseImageView, View.INVISIBLE);
                break;
            case 13:
                AppUtils2.setVisibilityIfChanged(stopReceiveBgView, View.GONE);
                AppUtils2.setVisibilityIfChanged(stateView, View.INVISIBLE);
                break;
            //播放暂停
            case 14:
                // The toast fires on every update that carries this state, not only on the change
                // into it.
                ToastUtils.showToast(context, R.string.meetingui_media_share_pause);
                AppUtils2.setVisibilityIfChanged(stopReceiveBgView, View.GONE);
                AppUtils2.setVisibilityIfChanged(stateView, View.VISIBLE);
                AppUtils2.setVisibilityIfChanged(loadingView, View.INVISIBLE);
                AppUtils2.setVisibilityIfChanged(pauseImageView, View.VISIBLE);
                break;
            case 15:
                AppUtils2.setVisibilityIfChanged(stateView, View.VISIBLE);
                AppUtils2.setVisibilityIfChanged(loadingView, View.INVISIBLE);
                AppUtils2.setVisibilityIfChanged(pauseImageView, View.INVISIBLE);
                AppUtils2.setVisibilityIfChanged(stopReceiveBgView, View.VISIBLE);
                break;
            default:
        }
    }

    private void registerWatermarkListener() {
        IWatermarkModel watermarkModel = (IWatermarkModel) MeetingModule.getInstance()
                .queryInterface("WATERMARK_MODEL");
        watermarkModel.addListener(this);
    }

    private void unregisterWatermarkListener() {
        IWatermarkModel watermarkModel = (IWatermarkModel) MeetingModule.getInstance()
                .queryInterface("WATERMARK_MODEL");
        watermarkModel.removeListener(this);
    }

    /**
     * Fills the whole data layout, so once added the watermark covers the full media area.
     */
    private void createWatermarkView() {
        watermarkView = new WatermarkView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        watermarkView.setLayoutParams(layoutParams);
    }
}
