/*
 * Keeps the one receiver-side state for screen sharing. It starts and stops the native VNC viewer
 * drawing into a SurfaceView, and starts and stops audio reception from the sharing user. It also
 * creates or clears the current share session when a user's sharing state changes. Native viewer
 * callbacks arrive in onVncViewMPNotify, which records the state and, on timeout or on error
 * without share permission, posts a viewer restart to the main thread. Registered listeners are
 * always called on the main thread, either directly or through the main-looper handler. Observable
 * observers get a bare change notice when a local presenter's share starts or ends.
 */
package com.drabefen.manager.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.drabefen.fastmeetingcloud.ActivityUtils;
import com.drabefen.fastmeetingcloud.AppEnvironment;
import com.drabefen.fastmeetingcloud.AppUtils;
import com.drabefen.fastmeetingcloud.ResourceIds3;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel2;
import com.drabefen.manager.model.UserModel3;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VncViewMP;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class VncRecvModel extends Observable implements VncViewMPNotify {
    private static final String TAG = "VncRecvModel";
    private static VncRecvModel instance = null;
    /**
     * Set true only after startVncMP has been called, and back to false by stopVnc.
     */
    private volatile boolean vncStarted = false;
    private SurfaceView surfaceView = null;
    private List<VNCStateChangeListener> listeners = null;
    /**
     * When false, startVnc still stores the status text on the session but does not start the
     * native viewer.
     */
    private boolean autoStart = true;

    private volatile boolean hasSharePermission;

    private MeetingRoomConfState confState;

    /**
     * Last state code reported by the native viewer; resetVnc reads it to skip restarts while the
     * viewer is READY or IDLE.
     */
    private volatile int vncState;

    /**
     * Values of the state argument received in onVncViewMPNotify.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_WAITING = 4;
    public static final int STATE_READY = 5;
    public static final int STATE_TIMEOUT = 6;

    /**
     * The two int constants are the Message.what codes that the handler below uses to pick which
     * listener method to call.
     */
    public interface VNCStateChangeListener {
        void vncStateChange(UserModel2 user);
        void vncViewMPNotify();
        int VNCSTATECHANGE = 1;
        int VNCVIEWMPNOTYFI = 2;
    }

    private VncRecvModel(Context context) {
        surfaceView = new SurfaceView(context);
        listeners = new ArrayList<>();
    }

    /**
     * Bound to the main looper, so listener calls made from other threads run on the UI thread;
     * for VNCSTATECHANGE, msg.obj carries the UserModel2 to pass on.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After release() the list is null, so messages still queued are dropped.
            if (listeners == null) return;
            switch (msg.what) {
                case VNCStateChangeListener.VNCSTATECHANGE:
                    for (VNCStateChangeListener listener : listeners) {
                        listener.vncStateChange((UserModel2) msg.obj);
                    }
                    break;
                case VNCStateChangeListener.VNCVIEWMPNOTYFI:
                    for (VNCStateChangeListener listener : listeners) {
                        listener.vncViewMPNotify();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Calls listeners directly on the main thread, otherwise hands the user to the handler so the
     * calls happen there instead.
     */
    private void dispatchStateChange(UserModel2 user) {
        if (listeners == null) return;
        if (ActivityUtils.isMainThread()) {
            for (VNCStateChangeListener listener : listeners) {
                listener.vncStateChange(user);
            }
        } else {
            Message msg = new Message();
            msg.obj = user;
            msg.what = VNCStateChangeListener.VNCSTATECHANGE;
            handler.sendMessage(msg);
        }
    }

    /**
     * Built lazily from the application context; the same instance is returned until release()
     * clears it.
     */
    public static VncRecvModel getInstance() {
        if (instance == null) {
            Context context = AppEnvironment.getInstance().getContext();
            instance = new VncRecvModel(context);
        }
        return instance;
    }

    /**
     * Target of the retry posted from onVncViewMPNotify, so it runs on the main thread.
     */
    private void retryReset() {
        resetVnc(false);
    }

    /**
     * Notifies observers, sets the share state to 1 and switches the room to the normal layout.
     */
    private void onShareStarted() {
        notifyChanged();
        ShareManager.setState(1L);
        MeetingModel.getInstance().changeLayout(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
    }

    private void notifyChanged() {
        setChanged();
        notifyObservers(null);
    }

    /**
     * Setting listeners to null turns addListener, removeListener and dispatch on the released
     * object into no-ops; the next getInstance() creates a new instance.
     */
    public static void release() {
        if (instance != null) {
            instance.deleteObservers();
            instance.listeners.clear();
            instance.listeners = null;
            instance = null;
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isStarted() {
        return vncStarted;
    }

    public boolean isPresenting() {
        UserModel2 sharer = UserModel3.getInstance().getPresenter();
        return sharer != null && sharer.isSharing();
    }

    public void clearSurfaceView() {
        this.surfaceView = null;
    }

    /**
     * Does nothing while the viewer is READY or IDLE, or when there is no current session;
     * otherwise restarts the viewer for the session's user with its stored status text.
     */
    public void resetVnc(boolean force) {
        if (vncState == STATE_READY || vncState == STATE_IDLE) {
            return;
        }
        VncSession session = ShareManager.getCurrentSession();
        if (session != null) {
            Log.i(TAG, "reset vnc");
            stopVnc();
            startVnc(session.userId, session.statusText);
        }
    }

    public void setConfState(MeetingRoomConfState confState) {
        this.confState = confState;
    }

    /**
     * Called by the native viewer; the state is stored before the switch so that a later resetVnc
     * sees it.
     */
    @Override
    public void onVncViewMPNotify(int state, long errorNo, long commandID) {
        Log.i(TAG, "code = " + state);
        boolean retry = false;
        vncState = state;
        switch (state) {
            case STATE_READY:
            case STATE_IDLE:
                if (listeners != null) {
                    handler.sendMessage(Message.obtain(handler, VNCStateChangeListener.VNCVIEWMPNOTYFI));
                }
                break;
            case STATE_ERROR:
                // An error counts as retryable only when hasSharePermission is false.
                if (!hasSharePermission) retry = true;
                break;
            case STATE_RUNNING:
                break;
            case STATE_TIMEOUT:
                retry = true;
                break;
            default:
                break;
        }

        // Posting runs the restart later on the main thread rather than inside this native
        // callback.
        if (retry) {
            handler.post(this::retryReset);
        }
    }

    public void releaseSession() {
        ShareManager.shutdown();
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void addListener(VNCStateChangeListener listener) {
        if (listeners == null) return;
        listeners.add(listener);
    }

    public void removeListener(VNCStateChangeListener listener) {
        if (listeners == null) return;
        listeners.remove(listener);
    }

    /**
     * Without a current session nothing happens, not even the status text update.
     */
    public void startVnc(long userId, String statusText) {
        ShareItem session = ShareManager.getCurrentSession();
        if (session == null) return;
        session.setStatusText(statusText);
        if (!autoStart) return;
        VncViewMP.getInstance().startVncMP(userId, surfaceView, this);
        vncStarted = true;
    }

    /**
     * Audio from the local user is never received. With mediaId 5 and no audio running, an audio
     * source is added and reception starts; a second call with any id then only overwrites
     * session.mediaId.
     */
    public void startAudioRecv(long userId, byte mediaId) {
        if (userId == UserModel3.getInstance().getLocalUser().getUserId()) return;
        VncSession session = ShareManager.getCurrentSession();
        if (session == null) return;
        session.mediaId = mediaId;
        // mediaId values -1 and 0 mean there is no audio stream to receive.
        if (!session.audioStarted && mediaId != -1 && mediaId != 0) {
            long deviceId = AudioDevice.getInstance().addSource();
            MultiAvmp.getInstance().startRecvMedia(userId, (byte) 1, mediaId, deviceId);
            session.audioStarted = true;
        }
    }

    /**
     * Clears vncStarted whether or not the viewer was running.
     */
    public void stopVnc() {
        VncViewMP.getInstance().stopVncViewMP();
        vncStarted = false;
    }

    /**
     * Sets the presenter's media state to 0, only when a presenter exists and is sharing.
     */
    public void stopSharing() {
        UserModel2 sharer = UserModel3.getInstance().getPresenter();
        if (sharer != null && sharer.isSharing()) {
            MediaController.getInstance().setMediaState(sharer.getUserId(), (byte) 0);
        }
    }

    /**
     * Stops reception only if startAudioRecv started it; resetting mediaId to 0 leaves the session
     * ready for a new start.
     */
    public void stopAudioRecv() {
        VncSession session = ShareManager.getCurrentSession();
        if (session == null) return;
        if (session.audioStarted && session.mediaId != -1 && session.mediaId != 0) {
            MultiAvmp.getInstance().stopRecvMedia(session.userId, (byte) 1, session.mediaId);
            session.audioStarted = false;
            session.mediaId = 0;
        }
    }

    /**
     * Entry point for user state updates; hidden users and users other than the current session's
     * user are ignored.
     */
    public void onUserStateChanged(UserModel2 user) {
        if (user == null || user.isHidden()) return;
        UserModel2 sharer = UserModel3.getInstance().getPresenter();
        VncSession session = ShareManager.getCurrentSession();
        if (session != null && (session.userId != user.getUserId())) return;

        Context context = AppEnvironment.getInstance().getContext();
        // While the presenter shares, a visible local user with active media brings the app to
        // front and moves the share state to 2.
        if (sharer != null && sharer.isSharing()) {
            UserModel2 self = UserModel3.getInstance().getLocalUser();
            if (self != null && self.isVisible() && MediaController.getInstance().isMediaActive()) {
                AppUtils.bringAppToFront(context);
                ShareManager.updateState(2L);
            }
        }
        if (user.isSharing()) {
            VncSession current = ShareManager.getCurrentSession();
            // A new session gets type 1 when the presenter is sharing (and the share start is
            // posted to the main thread), otherwise type 3.
            if (current == null) {
                String name = context.getString(ResourceIds3.string.share_status_text);
                if (sharer != null && sharer.isSharing()) {
                    current = new VncSession(1, user.getUserId(), name);
                    ShareManager.setSession(current);
                    new Handler(Looper.getMainLooper()).post(this::onShareStarted);
                }else {
                    current = new VncSession(3, user.getUserId(), name);
                    ShareManager.setSession(current);
                }
            }
            // The user's VNC state doubles as the audio media id, with 0 and -1 meaning no audio.
            if (user.getVncState() != 0 && user.getVncState() != -1
                    && !current.audioStarted) {
                startAudioRecv(user.getUserId(), user.getVncState());
            }
        }else {
            // Sharing ended: audio stops before the session is cleared, because stopAudioRecv
            // reads the session.
            stopAudioRecv();
            ShareManager.clearSession();
            if (isPresenting()) {
                new Handler(Looper.getMainLooper()).post(this::notifyChanged);
            }

        }
        // Listeners hear about every user that got past the early checks, whether sharing started
        // or ended.
        dispatchStateChange(user);
    }

    /**
     * setConfState must have been called first; confState is dereferenced without a check.
     */
    public void notifyUserVncState(long userId, byte vncState) {
        confState.userVNCState(userId, vncState);
    }
}
