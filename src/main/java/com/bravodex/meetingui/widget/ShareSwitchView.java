/*
 * Panel that lists share sources in a two-column grid, with back and close icons that report
 * clicks to one caller-supplied listener. The adapter comes from the caller through setAdapter. On
 * a configuration change, the inner container is repositioned: in landscape it becomes a
 * right-side panel 360dp wide at full height, and otherwise a full-width bottom sheet that wraps
 * its content, each with its own background shape.
 */
package com.bravodex.meetingui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravodex.meetingui.R;
import com.bravodex.meetingui.adapter.ShareSwitchAdapter;
import com.drabefen.fastmeetingcloud.GridDividerDecoration;

public class ShareSwitchView extends FrameLayout {
    private final RecyclerView recyclerView;
    private final ImageView backIcon;
    private final ImageView closeIcon;
    private final View container;

    public ShareSwitchView(Context context) {
        super(context);
        inflate(context, R.layout.meetingui_share_switch_view, this);
        container = findViewById(R.id.container);
        backIcon = findViewById(R.id.back_iv);
        closeIcon = findViewById(R.id.close_iv);
        // config list view
        recyclerView = findViewById(R.id.recycler_view);
        // Two columns, whatever the orientation.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        final GridDividerDecoration.Builder builder = new GridDividerDecoration.Builder(context);
        // The divider color is transparent, so the decoration only adds spacing, sized by the dp50
        // and dp20 resources, with borders also spaced.
        builder.setColorRes(R.color.color_transparent).setHeightRes(R.dimen.dp50)
                .setWidthRes(R.dimen.dp20)
                .setDrawBorders(true);
        recyclerView.addItemDecoration(builder.build());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Runs only on configuration changes; the placement before the first change comes from the
     * inflated layout.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires the container's parent to be a FrameLayout, because it uses
        // FrameLayout.LayoutParams for gravity.
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        int backgroundRes;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.gravity = Gravity.END;
            params.width = getContext().getResources().getDimensionPixelOffset(R.dimen.dp360);
            params.height = LayoutParams.MATCH_PARENT;
            backgroundRes = R.drawable.shape_select_shared_right;
        } else {
            params.gravity = Gravity.BOTTOM;
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.WRAP_CONTENT;
            backgroundRes = R.drawable.shape_select_shared;
        }
        container.setBackgroundResource(backgroundRes);
        container.setLayoutParams(params);
    }

    public void setAdapter(ShareSwitchAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Back and close share one listener, so the caller must tell them apart by the clicked view.
     */
    public void setChildrenClickListener(OnClickListener listener) {
        backIcon.setOnClickListener(listener);
        closeIcon.setOnClickListener(listener);
    }
}
