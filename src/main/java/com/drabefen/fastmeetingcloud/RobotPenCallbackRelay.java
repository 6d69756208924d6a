/*
 * Relays events from a remote pen service to an OnUiCallback. Most events are posted to an Android
 * Handler, so the UI callback runs on that handler's Looper thread rather than the thread that
 * delivered the event. The callback and the handler are held through weak references, so the relay
 * does not keep them alive; each event reads them fresh. A handler that has been collected
 * switches delivery to a direct call. Pen position events take a separate route through the
 * RunnableMessage pool, and binderDied reacts when the remote side goes away.
 */
package com.drabefen.fastmeetingcloud;

import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.callback.OnUiCallback;
import cn.robotpen.pen.callback.RobotPenActivity;
import cn.robotpen.pen.pool.RunnableMessage;

import java.lang.ref.WeakReference;

/**
 * Most methods share one rule. If the handler is still reachable, the event is posted and the
 * callback is read again inside run(), so a callback collected in the meantime is skipped.
 * Otherwise the callback is invoked at once on the calling thread.
 */
public class RobotPenCallbackRelay extends IRemoteRobotServiceCallback.a implements IBinder.DeathRecipient {

    /**
     * Weak, so the relay never keeps the UI callback reachable; every dispatch calls get() again
     * instead of caching it.
     */
    private WeakReference<OnUiCallback> callbackRef;
    /**
     * Whether this returns null decides, per event, between the posted path and the direct path.
     */
    private WeakReference<Handler> handlerRef;
    /**
     * Strong reference set only by the one-argument constructor. It keeps the self-created handler
     * reachable, because otherwise only the weak reference would point to it. It is null with the
     * two-argument constructor.
     */
    private Handler handler;

    /**
     * new Handler() binds to the Looper of the constructing thread, so this must run on a thread
     * that has a Looper, and posted events are then delivered on that thread.
     */
    public RobotPenCallbackRelay(OnUiCallback callback) {
        this.callbackRef = new WeakReference(callback);
        this.handler = new Handler();
        this.handlerRef = new WeakReference(handler);
    }

    /**
     * The caller's handler is held only weakly. Once the caller drops it and it is collected,
     * events fall through to the direct path on the calling thread.
     */
    public RobotPenCallbackRelay(OnUiCallback callback, Handler handler) {
        this.callbackRef = new WeakReference(callback);
        this.handlerRef = new WeakReference(handler);
    }

    /**
     * Assumes the callback is a RobotPenActivity. A cleared reference or a callback of another
     * type raises an exception that the catch prints and swallows.
     */
    public void binderDied() {
        try {
            ((RobotPenActivity) this.callbackRef.get()).c();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops every task still queued on the self-created handler and releases the strong reference.
     * With the two-argument constructor this does nothing. The weak reference may still return the
     * handler until it is collected, so later events can keep being posted.
     */
    public void cleanup() {
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object) null);
            handler = null;
        }

    }

    /**
     * isSupport is effectively final, so the anonymous Runnable can capture it.
     */
    public void onSupportPenPressureCheck(boolean isSupport) throws RemoteException {
        if (handlerRef.get() != null) {
            try {
                // The try covers only the post call itself; an exception thrown later inside run()
                // happens on the handler thread and is not caught here.
                handlerRef.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onSupportPenPressureCheck(isSupport);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Direct path: the callback runs on whatever thread delivered this event, not on the
            // handler's thread.
            this.callbackRef.get().onSupportPenPressureCheck(isSupport);
        }

    }

    /**
     * Width and height are captured together, so one posted task always delivers both values of
     * the same event.
     */
    public void onWidthAndHeight(int width, int height) {
        if (handlerRef.get() != null) {
            try {
                handlerRef.get().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onWidthAndHeight(width, height);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            this.callbackRef.get().onWidthAndHeight(width, height);
        }

    }

    /**
     * The event is forwarded to cleanDeviceDataWithTypeCallBack, with type passed unchanged.
     */
    public void onCleanDeviceDataWithType(final int type) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        // Reading the reference once into a local makes the null check and the
                        // call use the same object, so the callback cannot be cleared between
                        // them.
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.cleanDeviceDataWithTypeCallBack(type);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().cleanDeviceDataWithTypeCallBack(type);
        }

    }

    /**
     * Forwards size to requetMemorySizeCallBack through the same posted-or-direct choice.
     */
    public void onMemorySizeCallBack(final int size) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.requetMemorySizeCallBack(size);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().requetMemorySizeCallBack(size);
        }

    }

    /**
     * Paired with onCloseReportedData below; the two differ only in which callback method receives
     * type.
     */
    public void onOpneReportedData(final int type) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.opneReportedDataCallBack(type);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            this.callbackRef.get().opneReportedDataCallBack(type);
        }

    }

    /**
     * Closing counterpart of onOpneReportedData, delivered to closeReportedDataCallBack.
     */
    public void onCloseReportedData(final int type) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.closeReportedDataCallBack(type);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            this.callbackRef.get().closeReportedDataCallBack(type);
        }

    }

    /**
     * type reaches startSyncNoteWithPassWordCallBack unchanged. The callback is looked up at run
     * time, not at post time.
     */
    public void onStartSyncNoteWithPassWord(final int type) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.startSyncNoteWithPassWordCallBack(type);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().startSyncNoteWithPassWordCallBack(type);
        }

    }

    /**
     * Forwarded to onSetSyncPassWordWithOldPasswordCallback with type unchanged.
     */
    public void onSetSyncPassWordWithOldPassWord(final int type) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.onSetSyncPassWordWithOldPasswordCallback(type);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onSetSyncPassWordWithOldPasswordCallback(type);
        }

    }

    /**
     * Forwarded to requetSleepTimeCallBack, so the callback method name differs from this entry
     * point.
     */
    public void onSleeptimeCallBack(final int type) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.requetSleepTimeCallBack(type);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().requetSleepTimeCallBack(type);
        }

    }

    /**
     * Both paths check the callback for null here, so a cleared callback drops the state change
     * silently on either path.
     */
    public void onRemoteStateChanged(final int state, final String msg) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onStateChanged(state, msg);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.callbackRef.get() != null) {
            this.callbackRef.get().onStateChanged(state, msg);
        }

    }

    /**
     * Forwards the battery value unchanged to onUpdateBattery.
     */
    public void onRemoteUpdateBattery(final int battery) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onUpdateBattery(battery);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onUpdateBattery(battery);
        }

    }

    // Pen positions skip the handler and are dispatched through the message pool.
    public void onRemotePenPositionChanged(int device, int x, int y, int status, byte color) throws RemoteException {
        // These bypass both handler fields, so the thread that receives them depends on
        // RunnableMessage, not on the constructor used. Nothing is sent once the callback has been
        // collected.
        if (this.callbackRef.get() != null) {
            RunnableMessage.obtain(device, x, y, status, color, this.callbackRef.get()).sendToTarget();
        }

    }

    /**
     * Same pooled route as onRemotePenPositionChanged, but it carries float coordinates, a key
     * code, an event type and a pressure value.
     */
    public void onRemotePenPointPositionChanged(int penID, float x, float y, int keyCode, byte eventType, int pressure) throws RemoteException {
        if (this.callbackRef.get() != null) {
            RunnableMessage.obtain(penID, x, y, keyCode, eventType, pressure, this.callbackRef.get()).sendToTarget();
        }

    }

    public void checkPenPressureFinish(final byte[] data) throws RemoteException {
        if (this.handlerRef.get() != null) {
            // Unlike most methods, post is not wrapped in a try here, so an exception from it
            // propagates to the remote caller.
            this.handlerRef.get().post(new Runnable() {
                public void run() {
                    // data[3] is read only when the task runs, so data needs at least four bytes.
                    // The array is captured by reference, so the task sees its contents at run
                    // time.
                    PenKeyMapper penKeyMapper = new PenKeyMapper();
                    OnUiCallback callback = callbackRef.get();
                    if (callback != null) {
                        callback.onCheckPressureFinish(penKeyMapper.toPressureResult(data[3]));
                    }
                }
            });
        } else {
            // Without a handler, data is not read and a fixed 2 is reported instead of a mapped
            // value.
            this.callbackRef.get().onCheckPressureFinish(2);
        }

    }

    public void onPageInfo(final int pageID, final int category) {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onPageInfo(pageID, category);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onPageInfo(pageID, category);
        }

    }

    /**
     * Takes no arguments and, like checkPenPressureFinish, posts without a surrounding try.
     */
    public void checkPenPressusering() throws RemoteException {
        if (this.handlerRef.get() != null) {
            this.handlerRef.get().post(new Runnable() {
                public void run() {
                    if (callbackRef.get() != null) {
                        callbackRef.get().onCheckPressureing();
                    }

                }
            });
        } else {
            this.callbackRef.get().onCheckPressureing();
        }

    }

    /**
     * Always calls the callback directly on the calling thread, whether or not a handler exists.
     */
    public void onRequestModuleVersion(byte[] data) throws RemoteException {
        this.callbackRef.get().onCheckModuleUpdateFinish(data);
    }

    public void onPageNumberOnly(final long pageId) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            // The long is narrowed to int by keeping its low 32 bits. For example,
                            // 4294967297L (2^32 + 1) arrives as 1.
                            callback.onPageNumberOnly((int) pageId);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onPageNumberOnly((int) pageId);
        }

    }

    /**
     * Page ID and category travel in one task, so the receiver gets both values from the same
     * event.
     */
    public void onPageNumberAndCategory(final int pageID, final int category) {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        OnUiCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.onPageNumberAndCategory(pageID, category);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onPageNumberAndCategory(pageID, category);
        }

    }

    /**
     * The header string is passed through unchanged to onOffLineNoteHeadReceived.
     */
    public void onRemoteOffLineNoteHeadReceived(final String header) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onOffLineNoteHeadReceived(header);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onOffLineNoteHeadReceived(header);
        }

    }

    /**
     * data is captured by reference. If the sender reuses the array before the posted task runs,
     * the callback sees the newer contents.
     */
    public void onRemoteOffLineNoteSyncFinished(final String penSN, final byte[] data) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onOffLineNoteSyncFinished(penSN, data);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            this.callbackRef.get().onOffLineNoteSyncFinished(penSN, data);
        }

    }

    /**
     * number reaches onRobotKeyEvent unchanged on the chosen thread.
     */
    public void onRemoteRobotKeyEvent(final int number) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onRobotKeyEvent(number);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onRobotKeyEvent(number);
        }

    }

    /**
     * Completion signal with no payload; it is posted like the other events, so it runs after any
     * progress tasks already queued on the same handler.
     */
    public void onRemoteUpdateFirmwareFinished() throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onUpdateFirmwareFinished();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onUpdateFirmwareFinished();
        }

    }

    /**
     * total, curr and sn are passed to onUpdateFirmwareProgress in the same order they arrive.
     */
    public void onRemoteUpdateFirmwareProgress(final int total, final int curr, final String sn) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onUpdateFirmwareProgress(total, curr, sn);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onUpdateFirmwareProgress(total, curr, sn);
        }

    }

    /**
     * The parameter order here is path, total, curr, and it is kept unchanged for onSyncProgress.
     */
    public void onRemoteSyncProgress(final String path, final int total, final int curr) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onSyncProgress(path, total, curr);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onSyncProgress(path, total, curr);
        }

    }

    public void onRemoteUpdateModuleProgress(int total, int curr, String sn) throws RemoteException {
    }

    /**
     * Completion event for the module update, posted or delivered directly like the firmware one.
     */
    public void onRemoteUpdateModuleFinished() throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onUpdateModuleFinished();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onUpdateModuleFinished();
        }

    }

    /**
     * Both strings are forwarded as given to onLargeOffLineNoteSyncFinished.
     */
    public void onRemoteLargeOffLineNoteSyncFinished(final String path, final String server) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onLargeOffLineNoteSyncFinished(path, server);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onLargeOffLineNoteSyncFinished(path, server);
        }

    }

    /**
     * The error text reaches onPenServiceError through the same posted-or-direct choice as the
     * other events.
     */
    public void onRemotePenServiceError(final String error) throws RemoteException {
        if (this.handlerRef.get() != null) {
            try {
                this.handlerRef.get().post(new Runnable() {
                    public void run() {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onPenServiceError(error);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            this.callbackRef.get().onPenServiceError(error);
        }

    }
}
