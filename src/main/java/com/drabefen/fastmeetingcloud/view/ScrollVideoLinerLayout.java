/*
 * A LinearLayout that holds a scrolling strip of VideoScreenView children. Each insert method
 * marks the video as in the scroll view, applies padding and layout params from ScreenUtils2,
 * refreshes its z-order, removes it from any old parent and adds it at a chosen index. Other
 * methods walk the children to pause videos outside a visible window or to reapply params. Most
 * loops cast children straight to VideoScreenView, so the layout is meant to hold only those.
 * Layout changes are debounced on the main looper, and the one OnLayoutChanged listener is
 * notified 300 ms after the last change.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.ScreenUtils2;
import com.drabefen.fastmeetingcloud.ThemeUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.UserModel2;

import java.util.ArrayList;
import java.util.List;

public class ScrollVideoLinerLayout extends LinearLayout {
	private static final String TAG = "HstHorizontalScrollView";
	/**
	 * Scratch list used only by updateVideoPosition, which clears it at the start of each call.
	 */
	private ArrayList<VideoScreenView> list = new ArrayList<>();
	/**
	 * Bound to the main looper, so the layout-changed listener always runs on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private LayoutChangedRunnable layoutChangedRunnable = new LayoutChangedRunnable();
	interface OnLayoutChanged {
		void onLayoutChanged();
	}

	private OnLayoutChanged layoutChangedListener;

    public ScrollVideoLinerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollVideoLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollVideoLinerLayout(Context context) {
        super(context);
    }

	/**
	 * The window is half-open: with start 2 and size 3, indexes 2, 3 and 4 are inside and index 5
	 * is outside.
	 */
	private boolean isOutsideRange(int start, int size, int index) {
		return index < start || index >= (start + size);
	}

	private void postLayoutChanged() {
		// The pending callback is removed first, so a burst of layout passes leads to one
		// notification 300 ms after the last pass.
		handler.removeCallbacks(layoutChangedRunnable);
		handler.postDelayed(layoutChangedRunnable, 300);
	}

	private void setVideoScreenParamsAndUpdateZOrder(VideoScreenView videoView) {
		// Each side gets one pixel more than the shared ScreenUtils2 padding value.
		videoView.setPadding(ScreenUtils2.videoPaddingLeft + 1, ScreenUtils2.videoPaddingTop + 1, ScreenUtils2.videoPaddingRight + 1,
				ScreenUtils2.videoPaddingBottom + 1);
		videoView.setLayoutParams(ScreenUtils2.getVideoLayoutParams(getContext(),
				ThemeUtils.isPortrait(getContext()), true));
		videoView.updateZOrder();
	}

	public void addVideoIfNotInScroll(VideoScreenView videoView) {
		// A null video, or one whose surface is missing, is ignored. Any other video goes to the
		// front, as in prependVideo.
		if (videoView == null || videoView.isSurfaceMissing()){
			return;
		}
		videoView.setVideoInScrollView(true);
		setVideoScreenParamsAndUpdateZOrder(videoView);
		ActivityUtils.removeFromParent(videoView);
		addView(videoView, 0);
	}

	public void prependVideos(ArrayList<VideoScreenView> videoViews) {
		// The loop runs backwards and each video goes to index 0, so the input order is kept. For
		// [A, B, C], C is added first, then B before it, then A, giving A, B, C at the front.
		for (int i = videoViews.size() - 1; i >= 0; i--) {
			prependVideo(videoViews.get(i));
		}
	}

	public void insertVideoBeforeEmpty(VideoScreenView videoView) {
		videoView.setVideoInScrollView(true);
		setVideoScreenParamsAndUpdateZOrder(videoView);
		ActivityUtils.removeFromParent(videoView);
		// If there is no empty slot, the video is appended at the end.
		int index = getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			VideoScreenView view = (VideoScreenView) getChildAt(i);
			if (view != null) {
				// A child without video info counts as an empty slot. With children [V1, V2,
				// empty, empty] the new video goes in at index 2.
				if (view.getVideoInfo() == null) {
					index = i;
					break;
				}
			}
		}
		addView(videoView, index);
	}

	public void insertVideoAt(VideoScreenView videoView, int index) {
		videoView.setVideoInScrollView(true);
		setVideoScreenParamsAndUpdateZOrder(videoView);
		ActivityUtils.removeFromParent(videoView);
		addView(videoView, index);
	}

	public void prependVideo(VideoScreenView videoView) {
		videoView.setVideoInScrollView(true);
		setVideoScreenParamsAndUpdateZOrder(videoView);
		ActivityUtils.removeFromParent(videoView);
		addView(videoView, 0);
	}

	public int getFirstVisibleVideoPos() {
		// Returns 0 both when the first child is visible and when no child is visible.
		int firstVisiblePosition = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			VideoScreenView videoView = (VideoScreenView) getChildAt(i);
			if (videoView != null && ScreenUtils2.isVideoVisible(videoView)) {
				firstVisiblePosition = i;
				break;
			}
		}

		return firstVisiblePosition;
	}

	public void updateChildrenVisibility(int firstVisiblePosition, int visibleCount) {
		int childCount = getChildCount();
		// The start is clamped to the last child. If the window would run past the end, it is
		// shifted back so that it ends at the last child, and it never goes below 0. Example: 5
		// children, start 4, count 3: 4+3 > 5, so the start becomes 4-(7-5) = 2 and children 2 to
		// 4 fall inside.
		int firstPos = firstVisiblePosition < childCount - 1 ? firstVisiblePosition : childCount - 1;
		int seenCount = firstPos + visibleCount > childCount
				? (firstPos - (firstPos + visibleCount - childCount))
				: firstPos;
		int firstPosition = seenCount > 0 ? seenCount : 0;
		for (int i = 0; i < childCount; i++) {
			VideoScreenView videoView = (VideoScreenView) getChildAt(i);
			// Empty slots without video info are left alone.
			if (videoView != null && videoView.getVideoInfo() != null) {
				boolean isOutsideRange = isOutsideRange(firstPosition, visibleCount, i);
				if (visibleCount == 0) {
					// 没有可见位置时，除共享中的视频外全部暂停
					boolean flag = false;
					UserModel2 user = videoView.getVideoInfo().getUser();
					if (user != null) {
						flag = user.isSharingVideo() && !user.isMediaSharePaused();
					}
					if (!flag) {
						videoView.updatePauseState(true, true);
					}
				} else {
					// Whether the index lies outside the window is passed as the pause flag.
					videoView.updatePauseState(isOutsideRange, false);
				}
			}
		}
	}

	public void applyVideoParams(boolean hasVideoParams, boolean isVertical) {
		// An exception on any child is logged and ends the loop, so later children keep their old
		// params.
		try {
			int childCount = this.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View view = this.getChildAt(i);
				// Unlike the other loops, this one checks the type and skips children that are not
				// VideoScreenView.
				if (view != null && view instanceof VideoScreenView) {
					((VideoScreenView) view)
							.setRestVideoParamNow(hasVideoParams);
					// When there are no params, only the flag is set and the current layout params
					// stay.
					if (hasVideoParams) {
						view.setLayoutParams(ScreenUtils2
								.getVideoLayoutParams(getContext(), isVertical, true));
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	public void applySurfaceViewParams(int startIndex, boolean useParams) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Children before startIndex keep their current surface params.
			if (i < startIndex) {
				continue;
			}
			VideoScreenView videoView = (VideoScreenView) this.getChildAt(i);
			if (videoView != null && videoView.getVideoInfo() != null) {
				videoView.setSurfaceViewParams(useParams);
			}
		}
	}

	/**
	 * 重新插入位置有变化的视频
	 */
	public void updateVideoPosition(List<VideoScreenView> lists) {
		Logger.debug(TAG,"--------------updateVideoPosition----------------------");
		// Pass one marks a video when the child at its list index is a different view and the
		// video has info, or when that index is past the current children. Pass two re-inserts
		// each marked video at its list index. Example: children [A, B] and list [B, A]: both are
		// marked. B goes to index 0 giving [B, A]. A is detached, giving [B], and added at 1,
		// giving [B, A].
		list.clear();
		for (VideoScreenView videoView : lists) {
			VideoScreenView childAt = (VideoScreenView) getChildAt(lists.indexOf(videoView));
			if (childAt != null && !childAt.equals(videoView) && videoView.getVideoInfo() != null){
				list.add(videoView);
			}else if (childAt == null){
				list.add(videoView);
			}
		}
		for (VideoScreenView videoView : lists) {
			int index = lists.indexOf(videoView);
			if (list.contains(videoView)){
				insertVideoAt(videoView,index);
			}
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The notice is posted only when this view's bounds changed, not on every layout pass.
		if (changed) {
			postLayoutChanged();
		}
	}

	public void setOnLayoutChangedListener(OnLayoutChanged onLayoutChangedListener) {
		this.layoutChangedListener = onLayoutChangedListener;
	}

	private class LayoutChangedRunnable implements Runnable {

		@Override
		public void run() {
			// The listener is read when the runnable runs, so one set after posting is still
			// called.
			if (layoutChangedListener != null) {
				layoutChangedListener.onLayoutChanged();
			}
		}
	}
}
