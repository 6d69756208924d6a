/*
 * Implements ILayoutManager as a thin facade. It builds one ModelProvider, a LayoutManager2 engine
 * over it, and a LayoutChangedObserver over both, then forwards most calls to the engine.
 * isPauseNotification, setLabel, swapView, viewVideo and the int form of triggerNotification
 * return fixed values without calling the engine.
 */
package com.bravodex.layout;

import com.ixrodor.meeting.entities.BaseUser;
import com.bravodex.layout.android.LayoutManager2;
import com.drabefen.fastmeetingcloud.BaseLayoutManager;
import com.drabefen.fastmeetingcloud.ModelProvider;
import com.drabefen.log.Logger;

public class LayoutManager implements ILayoutManager {

    public static final String TAG = "LayoutManager";

    private ModelProvider layoutState;
    private BaseLayoutManager layoutEngine;
    private LayoutChangedObserver layoutDispatcher;

    public LayoutManager() {
        layoutState = new ModelProvider();
        // All three share one ModelProvider; the engine is created first because the dispatcher
        // needs it.
        layoutEngine = new LayoutManager2(layoutState);
        layoutDispatcher = new LayoutChangedObserver(layoutState, layoutEngine);
    }

    @Override
    public void addNotify(LayoutChangedNotify notify) {
        layoutEngine.addLayoutNotify(notify);
    }

    @Override
    public void clearAll() {
        layoutEngine.clearAll();
    }

    @Override
    public int goPage(int screen, int page) {
        Logger.info(TAG, "goPage screen=" + screen + " page=" + page);
        return layoutEngine.onPageChanged(screen, page);
    }

    @Override
    public boolean isPauseNotification() {
        return false;
    }

    @Override
    public int pauseNotification(long nanoInterval) {
        return layoutEngine.onPauseNotification(nanoInterval);
    }

    @Override
    public int setLabel(String labelName, String label) {
        return 0;
    }

    @Override
    public boolean setParam(String attributeName, Object attributeValue) {
        // Always reports true whatever the key, so unlike LayoutConfig.setParam, callers cannot
        // detect an unrecognised attribute here.
        layoutEngine.onParamChanged(attributeName, attributeValue);
        return true;
    }

    @Override
    public int setShareTabFullScreen(long shareId, boolean full) {
        // A share-tab full-screen request reaches the engine through onUserSpeakChanged, with the
        // share id and flag unchanged.
        return layoutEngine.onUserSpeakChanged(shareId, full);
    }

    @Override
    public int setVideoFullScreen(long displayType, int shareId, boolean full) {
        return layoutEngine.onUserVideoChanged(displayType, shareId, full);
    }

    @Override
    public void setVoiceStimulation(BaseUser user) {
        layoutEngine.onMotivationUserUpdated(user);
    }

    @Override
    public int swapView(int srcScreen, int srcWnd, int dstScreen, int dstWnd) {
        return 0;
    }

    @Override
    public int transformStyle(String styleCode) {
        // Codes match without regard to case, so "wva" selects VIDEO_AUTO. An unknown or null code
        // returns -1 and leaves the layout unchanged.
        LayoutType layoutType = LayoutType.of(styleCode);
        if (layoutType == null) {
            return -1;
        }
        return layoutEngine.switchLayout(layoutType);
    }

    @Override
    public boolean triggerNotification(int screen) {
        return false;
    }

    @Override
    public boolean triggerNotification(String screenDialog) {
        // Only a null argument refreshes the window state; any non-null string returns false
        // without calling the engine.
        if (screenDialog == null) {
            return layoutEngine.refreshWindowState();
        }
        return false;
    }

    @Override
    public int viewVideo(int displayType, int shareId) {
        return 0;
    }


}
