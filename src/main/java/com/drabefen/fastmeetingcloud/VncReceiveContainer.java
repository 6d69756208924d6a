/*
 * Hands the surface of a ZoomSurfaceView to the share model, looked up as "SHARE_MODEL" on
 * MeetingModule, so a received screen share is drawn into it. init must run first, because it
 * creates the view and registers this object for holder callbacks. surfaceCreated, surfaceChanged
 * and surfaceDestroyed then set, change and clear the share model's surface. getDataView returns
 * the view only after setShareBean or updateDataView has supplied a bean, and there is never a
 * state view.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravodex.meetingui.widget.IDataContainer;
import com.bravodex.meetingui.widget.ZoomSurfaceView;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.interfaces.IShareModel;

/**
 * A received screen share: the share model renders the remote screen into a zoomable surface
 * while it exists.
 */
public class VncReceiveContainer implements IDataContainer, SurfaceHolder.Callback {
    private ZoomSurfaceView surfaceView;
    private BaseShareBean shareBean;

    @Override
    public View getDataView() {
        // Until a share bean arrives, the container offers no view to show.
        return shareBean == null ? null : surfaceView;
    }

    @Override
    public View getStateView() {
        return null;
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public void init(Context context) {
        surfaceView = new ZoomSurfaceView(context);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void release() {
        // After the callback is removed, surface events stop reaching the share model.
        surfaceView.getHolder().removeCallback(this);
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        this.shareBean = shareBean;
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // GONE rather than INVISIBLE, so the hidden view also takes no layout space.
        surfaceView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        ((IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL")).setVncSurface(surfaceView);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        ((IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL")).changeVncSurface(surfaceView);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // When the surface goes away, the share model's surface is cleared so it no longer keeps
        // one that has been destroyed.
        IShareModel shareModel = MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        if (shareModel != null) {
            shareModel.setVncSurface(null);
        }
    }
}
