/*
 * Supplies the views for a media-share slot. init builds a full-size image view showing a music
 * icon on a loading background, and inflates a state layout holding a loading spinner and a pause
 * icon. setShareBean and both update methods replace the bean, and the two getters return null
 * until a bean is set.
 */
package com.drabefen.fastmeetingcloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.MediaShareBean;
import com.bravodex.meetingui.R;
import com.bravodex.meetingui.widget.IDataContainer;

public class MediaShareDataContainer implements IDataContainer {

    private Context context;
    private MediaShareBean shareBean;
    private ImageView dataView;
    private ImageView pauseImageView;
    private View stateView;
    private ProgressBar loadingView;

    @Override
    public View getDataView() {
        if (shareBean == null){
            return null;
        }
        return dataView;
    }

    @Override
    public View getStateView() {
        if (shareBean == null){
            return null;
        }
        return stateView;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        dataView = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        dataView.setLayoutParams(lp);
        dataView.setBackgroundColor(
                ContextCompat.getColor(context, R.color.media_loading_bg));
        dataView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dataView.setImageResource(R.mipmap.meetingui_media_share_music);

        // Until init has run, stateView is null and updateStateView only stores the bean.
        stateView = View.inflate(context, R.layout.layout_media_state, null);
        loadingView = stateView.findViewById(R.id.loading_view);
        pauseImageView = stateView.findViewById(R.id.pause_image_view);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding is handled by ContainerUtils.updateContainer.
        ContainerUtils.updateContainer(this, hidden);
    }

    @Override
    public void release() {
        // Only the context is dropped; the views and the bean stay referenced.
        context = null;
    }

    @Override
    public void setShareBean(BaseShareBean shareBean) {
        // This cast throws ClassCastException for any bean that is not a MediaShareBean, and the
        // same holds in both update methods.
        this.shareBean = (MediaShareBean) shareBean;
    }

    @Override
    public void updateDataView(BaseShareBean shareBean) {
        // This only stores the bean, so the data view keeps its static music icon.
        this.shareBean = (MediaShareBean) shareBean;
    }

    @Override
    public void updateStateView(BaseShareBean shareBean) {
        this.shareBean = (MediaShareBean) shareBean;
        if (stateView == null) {
            return;
        }
        // 14: media share paused
        if (shareBean.getState() == 14) {
            // Each call in the paused state shows the toast again and shows the overlay with the
            // spinner hidden. Any other state hides the whole overlay and leaves the children's
            // visibility as it was.
            ToastUtils.show(context, R.string.meetingui_media_share_pause);
            AppUtils2.setVisibilityIfChanged(stateView, View.VISIBLE);
            AppUtils2.setVisibilityIfChanged(loadingView, View.INVISIBLE);
            AppUtils2.setVisibilityIfChanged(pauseImageView, View.VISIBLE);
        } else {
            AppUtils2.setVisibilityIfChanged(stateView, View.INVISIBLE);
        }
    }
}
