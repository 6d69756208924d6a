/*
 * Routes meeting audio among a Bluetooth SCO headset, wired or USB headsets and the built-in
 * speaker, and mutes the meeting while a phone call rings. onCreate creates the device map,
 * registers the phone-state, audio-device, SCO and volume listeners, then requests audio focus;
 * onDestroy unregisters them, releases focus and returns the audio mode to normal. Device added
 * and removed callbacks, focus gain and SCO drop broadcasts all call setCommunicationDevice, which
 * scans the available communication devices, picks one by preference and records the result in
 * currentChannels. retryCount limits how often an SCO drop may re-apply the Bluetooth route, and
 * micDisabledOnRing links the ringing and idle handlers.
 */
package com.bravodex.meetingui.meeting.model;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.listener.ICallStateListener;
import com.drabefen.fastmeetingcloud.BaseMeetingService;
import com.drabefen.fastmeetingcloud.ComponentRegistry;
import com.drabefen.fastmeetingcloud.MeetingRoom;
import com.drabefen.fastmeetingcloud.LayoutBinding;
import com.drabefen.fastmeetingcloud.PhoneStateCallback;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Needs API 31 because getAvailableCommunicationDevices, setCommunicationDevice,
 * clearCommunicationDevice and registerTelephonyCallback are all used without a version check.
 */
@RequiresApi(api = Build.VERSION_CODES.S)
public class HeadsetModel2 extends BaseMeetingService implements ICallStateListener {

    /**
     * Stream-type values compared against the volume broadcast's extra and passed to
     * onStreamVolumeChanged; setCommunicationDevice passes 6 when the route is Bluetooth and 0 for
     * any other route.
     */
    public static final int BLUETOOTH_STREAM_TYPE = 6;
    public static final int SPEAKER_STREAM_TYPE = 0;
    /**
     * The platform's volume-change broadcast action and its extra are written out as strings here,
     * because AudioManager does not offer them as public constants.
     */
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String TAG = "HeadsetModel2";
    /**
     * Upper limit for SCO retries in bluetoothReceiver; the retry runs only while retryCount is
     * below it.
     */
    public static final int MAX_RETRY_COUNT = 20;
    public static final long DELAY_MS = 100L;
    private boolean headsetPlugged = false;
    private boolean audioFocused = false;
    private final AudioManager.OnAudioFocusChangeListener focusListener;
    @SuppressLint("NewApi")
    private final AudioDeviceCallback deviceCallback;
    private final AudioManager audioManager;
    /**
     * Starts at the maximum, so no SCO retry can happen until something sets it to 0: an added
     * Bluetooth sink, a removed headset, focus gain or onResume.
     */
    private int retryCount = MAX_RETRY_COUNT;
    private AudioFocusRequest audioFocusRequest;
    private PhoneStateCallback phoneCallback;
    private final Handler handler;
    /**
     * The route setCommunicationDevice last applied. It stays NONE until a device is first chosen,
     * and it changes only when a device is actually selected.
     */
    private AudioChannels currentChannels = AudioChannels.NONE;
    private boolean channelsInitialized = false;
    private Boolean lastMuteState = null;
    private long lastChangeTime = 0;

    /**
     * deviceLock guards deviceInfoMap. channelLock makes each scan, choice and clear-then-set
     * sequence in setCommunicationDevice finish before another caller starts one.
     */
    private final Object deviceLock = new Object();
    private final Object channelLock = new Object();

    public enum AudioChannels {
        NONE,
        SPEAKER,
        WIRED_HEADSET,
        BLUETOOTH
    }

    /**
     * Devices reported by the device callback, keyed by AudioDeviceInfo id. It is created in
     * onCreate before the callback is registered, because the callback writes to it on its first
     * call.
     */
    private HashMap<Integer, AudioDeviceInfo> deviceInfoMap;

    public HeadsetModel2(MeetingRoom contextProvider, LayoutBinding binder, ComponentRegistry componentRegistry) {
        super(contextProvider, binder, componentRegistry);
        // A single listener instance is needed, because the same object goes into the focus
        // request and into the legacy abandon call.
        focusListener = focusChange -> onAudioFocusChanged(focusChange);
        deviceCallback = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                super.onAudioDevicesAdded(addedDevices);
                Log.error(TAG, "onAudioDevicesAdded++");
                // One call can report several devices, so these flags collect which kinds of sink
                // appeared in the whole batch before a route is chosen.
                boolean foundSpeaker = false;
                boolean foundBluetooth = false;
                boolean foundWiredHeadset = false;

                for (AudioDeviceInfo device : addedDevices) {
                    if (device == null) {
                        continue;
                    }
                    Log.error(TAG, "onAudioDevicesAdded "
                            + " isSink: " + device.isSink()
                            + " getId: " + device.getId()
                            + " getType: " + device.getType()
                            + " getProductName: " + device.getProductName()
                            + " getChannelCounts: " + Arrays.toString(device.getChannelCounts())
                            + " getChannelMasks: " + Arrays.toString(device.getChannelMasks())
                            + " getChannelIndexMasks: " + Arrays.toString(device.getChannelIndexMasks()));

                    synchronized (deviceLock) {
                        // Every added device is recorded here, including sources such as
                        // microphones, not only sinks.
                        deviceInfoMap.put(device.getId(), device);
                    }

                    if (device.isSink()) {
                        switch (device.getType()) {
                            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                            case AudioDeviceInfo.TYPE_USB_HEADSET:
                            case AudioDeviceInfo.TYPE_USB_DEVICE:
                                foundWiredHeadset = true;
                                break;
                            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                                foundSpeaker = true;
                                break;
                            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                                foundBluetooth = true;
                                break;
                        }
                    }
                }

                // Bluetooth outranks a wired headset, which outranks the speaker. Example: a batch
                // holding a speaker and an SCO sink requests BLUETOOTH and sets retryCount to 0,
                // which allows up to MAX_RETRY_COUNT SCO retries for the new headset. A batch
                // holding only sources leaves foundChannels null and changes nothing.
                AudioChannels foundChannels = null;
                if (foundBluetooth) {
                    foundChannels = AudioChannels.BLUETOOTH;
                    retryCount = 0;
                } else if (foundWiredHeadset) {
                    foundChannels = AudioChannels.WIRED_HEADSET;
                } else if (foundSpeaker) {
                    foundChannels = AudioChannels.SPEAKER;
                }

                if (foundChannels != null) {
                    setCommunicationDevice(foundChannels);
                }
                Log.error(TAG, "onAudioDevicesAdded--");
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                super.onAudioDevicesRemoved(removedDevices);
                Log.error(TAG, "onAudioDevicesRemoved++");

                boolean foundBluetooth = false;
                boolean foundWiredHeadset = false;

                for (AudioDeviceInfo device : removedDevices) {
                    if (device == null) {
                        continue;
                    }
                    Log.error(TAG, "onAudioDevicesRemoved "
                            + " isSink: " + device.isSink()
                            + " getId: " + device.getId()
                            + " getType: " + device.getType()
                            + " getProductName: " + device.getProductName()
                            + " getChannelCounts: " + Arrays.toString(device.getChannelCounts())
                            + " getChannelMasks: " + Arrays.toString(device.getChannelMasks())
                            + " getChannelIndexMasks: " + Arrays.toString(device.getChannelIndexMasks()));

                    synchronized (deviceLock) {
                        deviceInfoMap.remove(device.getId());
                    }

                    if (device.isSink()) {
                        synchronized (deviceLock) {
                            switch (device.getType()) {
                                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                                case AudioDeviceInfo.TYPE_USB_HEADSET:
                                case AudioDeviceInfo.TYPE_USB_DEVICE:
                                    foundWiredHeadset = true;
                                    break;
                                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                                    foundBluetooth = true;
                            }
                        }
                    }
                }

                // This acts only when the current route is not the speaker and a headset-type sink
                // was removed. The other kind is requested: losing an SCO sink asks for
                // WIRED_HEADSET, and losing only a wired sink asks for BLUETOOTH.
                // setCommunicationDevice then falls back to whatever is still listed, down to the
                // speaker.
                if (currentChannels != AudioChannels.SPEAKER && (foundWiredHeadset || foundBluetooth)) {
                    retryCount = 0;
                    setCommunicationDevice(foundBluetooth ? AudioChannels.WIRED_HEADSET : AudioChannels.BLUETOOTH);
                }
                Log.error(TAG, "onAudioDevicesRemoved--");
            }
        };
        // The activity must exist at construction, since the AudioManager is fetched from it here
        // and is used by every routing method.
        audioManager = (AudioManager) host.getActivity().getSystemService(Context.AUDIO_SERVICE);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reverses what setCommunicationDevice applies: it drops the chosen device and returns the
     * mode to normal. Exceptions are logged, so onDestroy still reaches its end.
     */
    private void releaseCommunicationDevice() {
        try {
            audioManager.clearCommunicationDevice();
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            Log.warn(TAG, "clearCommunicationDevice: " + e.getMessage());
        }
    }

    /**
     * Gives a readable label for log lines. A null channel is handled as NONE and returns "none".
     */
    private String channelName(AudioChannels channel) {
        if (channel == null) {
            channel = AudioChannels.NONE;
        }
        String name = "none";
        switch (channel) {
            case SPEAKER:
                name = "speaker";
                break;
            case WIRED_HEADSET:
                name = "wired headset";
                break;
            case BLUETOOTH:
                name = "bluetooth";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Returns true only when an SCO sink is among the current communication devices; wired
     * headsets and the speaker do not count. The SCO receiver uses this to stop retrying once the
     * headset is no longer offered.
     */
    private boolean isHeadsetConnected() {
        List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
        AudioDeviceInfo foundDevice = null;
        if (devices != null) {
            for (AudioDeviceInfo device : devices) {
                if (device == null) {
                    continue;
                }
                Log.error(TAG, "onAudioDevicesAdded "
                        + " isSink: " + device.isSink()
                        + " getId: " + device.getId()
                        + " getType: " + device.getType()
                        + " getProductName: " + device.getProductName()
                        + " getChannelCounts: " + Arrays.toString(device.getChannelCounts())
                        + " getChannelMasks: " + Arrays.toString(device.getChannelMasks())
                        + " getChannelIndexMasks: " + Arrays.toString(device.getChannelIndexMasks()));

                if (device.isSink()) {
                    switch (device.getType()) {
                        case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                            foundDevice = device;
                            break;
                    }
                }
            }
        }
        Log.error(TAG, "isHeadsetConnected=" + (foundDevice != null));
        return foundDevice != null;
    }

    /**
     * On gain, passing NONE re-applies the current route and sets retryCount to 0; if no route has
     * been chosen yet, setCommunicationDevice skips. Losses only clear audioFocused and leave the
     * route in place. Any other code, such as a duckable transient loss, changes nothing.
     */
    private void onAudioFocusChanged(int changeCode) {
        Log.info(TAG, "audioFocusChangeListener: audio focus changed(1 gain; -2 transient loss; -1 loss):" + changeCode);
        switch (changeCode) {
            case AudioManager.AUDIOFOCUS_GAIN:
                audioFocused = true;
                retryCount = 0;
                setCommunicationDevice(AudioChannels.NONE);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                audioFocused = false;
                break;
        }
    }

    /**
     * 记录当前设备的详细信息，包括硬件、操作系统和品牌等
     */
    private void logDeviceInfo() {
        Log.error(TAG, "ro.product.name: " + Build.PRODUCT); // 产品名称
        Log.error(TAG, "ro.product.device: " + Build.DEVICE); // 设备名称
        Log.error(TAG, "ro.product.board: " + Build.BOARD); // 主板型号
        Log.error(TAG, "ro.product.manufacturer: " + Build.MANUFACTURER); // 制造商
        Log.error(TAG, "ro.build.version.sdk: " + Build.VERSION.SDK_INT); // Android SDK 版本
    }

    /**
     * 注册相关的广播接收器和回调，用于监听电话状态和音频设备变化
     */
    private void registerReceivers() {
        // 获取应用的上下文
        Context appContext = host.getActivity();
        if (appContext == null) {
            return;
        }

        // 注册电话状态监听广播
        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED); // 电话状态变化
        phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL); // 新的外呼广播
        appContext.registerReceiver(phoneStateReceiver, phoneFilter); // 注册广播接收器

        // 初始化电话状态回调
        phoneCallback = new PhoneStateCallback(this);
        // 获取 TelephonyManager 实例，用于监听电话状态
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // 注册电话状态监听回调（适用于 Android 12 及以上版本）
            telephonyManager.registerTelephonyCallback(appContext.getMainExecutor(), phoneCallback);
        }

        // SCO 音频状态变化广播
        IntentFilter audioDeviceFilter = new IntentFilter();
        audioDeviceFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // 注册音频设备连接状态变化回调
        audioManager.registerAudioDeviceCallback(deviceCallback, new Handler(Looper.getMainLooper()));
        // 注册 SCO 音频状态变化广播接收器
        appContext.registerReceiver(bluetoothReceiver, audioDeviceFilter);

        // 注册音量变化广播接收器
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction(VOLUME_CHANGED_ACTION); // 音量变化
        appContext.registerReceiver(volumeReceiver, volumeFilter); // 注册广播接收器
    }

    /**
     * 释放音频焦点
     */
    private void releaseAudioFocus() {
        // Abandons focus with the same request object that requestAudioFocus stored, which is why
        // that object is kept in a field rather than rebuilt.
        Log.info(TAG, "release audio focus");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * 请求音频焦点，用于确定应用是否可以播放音频
     */
    private void requestAudioFocus() {
        int result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // The request is built on the first call only and reused afterwards, so a later
            // abandon matches it.
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setWillPauseWhenDucked(true)
                        .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // The result is only logged; routing does not depend on whether focus was granted at once.
        Log.info(TAG, "request audio focus result(1 GRANTED): " + result + " isInitAudioChannels: " + channelsInitialized);
    }

    /**
     * 尝试设置当前音频通信设备，根据指定的音频通道类型选择合适的通信设备。
     * 适用于处理蓝牙、扬声器及有线耳机的通信设备管理。
     *
     * @param channel 指定音频通道类型，表示期望设置的设备类型。该类型包括：
     *                AudioChannels.SPEAKER、AudioChannels.WIRED_HEADSET、AudioChannels.BLUETOOTH。
     *                如果 channel 为 NONE，则沿用当前通道重新设置；当前通道也为 NONE 时跳过。
     */
    private void setCommunicationDevice(AudioChannels channel) {
        Log.error(TAG, "setCommunicationDevice++: " + channelName(channel));

        // Example: a focus gain that arrives before any route was chosen passes NONE while
        // currentChannels is NONE, so nothing is scanned or applied.
        if (channel == AudioChannels.NONE && currentChannels == AudioChannels.NONE) {
            Log.error(TAG, "setCommunicationDevice-- skip: " + channelName(channel));
            return;
        }
        // NONE means "keep the current route", so the last applied kind is requested again against
        // the devices listed now.
        AudioChannels currentChannel = channel;
        if (channel == AudioChannels.NONE) {
            currentChannel = currentChannels;
        }

        // 初始化变量存储检测到的设备类型
        AudioDeviceInfo device = null;
        AudioDeviceInfo bluetoothDevice = null;
        AudioDeviceInfo wiredHeadsetDevice = null;
        AudioDeviceInfo speakerDevice = null;
        try {
            // The whole scan, choice and apply sequence runs under channelLock, so two callers
            // cannot interleave their clear and set calls.
            synchronized (channelLock) {
                Log.error(TAG, "lastAudioChannels: " + channelName(currentChannels));

                // 遍历当前可用的通信设备，识别设备类型
                List<AudioDeviceInfo> outputDevices = audioManager.getAvailableCommunicationDevices();
                // When several sinks share a kind, the last one listed wins, because each match
                // overwrites the same variable.
                for (AudioDeviceInfo outputDevice : outputDevices) {
                    if (outputDevice == null) {
                        continue;
                    }
                    Log.error(TAG, "onAudioDevicesAdded "
                            + " isSink: " + outputDevice.isSink()
                            + " getId: " + outputDevice.getId()
                            + " getType: " + outputDevice.getType()
                            + " getProductName: " + outputDevice.getProductName()
                            + " getChannelCounts: " + Arrays.toString(outputDevice.getChannelCounts())
                            + " getChannelMasks: " + Arrays.toString(outputDevice.getChannelMasks())
                            + " getChannelIndexMasks: " + Arrays.toString(outputDevice.getChannelIndexMasks()));

                    if (outputDevice.isSink()) {
                        switch (outputDevice.getType()) {
                            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                                speakerDevice = outputDevice;
                                break;
                            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                            case AudioDeviceInfo.TYPE_USB_DEVICE:
                            case AudioDeviceInfo.TYPE_USB_HEADSET:
                                wiredHeadsetDevice = outputDevice;
                                break;
                            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                                bluetoothDevice = outputDevice;
                                break;
                        }
                    }
                }

                // 根据请求的通道类型选择设备
                if (currentChannel == AudioChannels.BLUETOOTH) {
                    if (bluetoothDevice != null) {
                        device = bluetoothDevice;
                    } else if (wiredHeadsetDevice != null) {
                        device = wiredHeadsetDevice;
                    } else {
                        device = speakerDevice;
                    }
                } else if (currentChannel == AudioChannels.WIRED_HEADSET) {
                    if (wiredHeadsetDevice != null) {
                        device = wiredHeadsetDevice;
                    } else if (bluetoothDevice != null) {
                        device = bluetoothDevice;
                    } else {
                        device = speakerDevice;
                    }
                } else {
                    device = speakerDevice;
                }

                // 使用选择的设备设置通信通道
                if (device != null) {
                    // currentChannels records the kind actually chosen, not the kind requested.
                    // The choice is identified by reference against the scanned candidates.
                    if (device == bluetoothDevice) {
                        currentChannels = AudioChannels.BLUETOOTH;
                    } else if (device == wiredHeadsetDevice) {
                        currentChannels = AudioChannels.WIRED_HEADSET;
                    } else {
                        currentChannels = AudioChannels.SPEAKER;
                    }
                    Log.error(TAG, "select audiochannels " + channelName(currentChannels));
                    // The old device is cleared, then the mode switches to in-communication, then
                    // the new device is set. releaseCommunicationDevice undoes this with a clear
                    // and MODE_NORMAL.
                    audioManager.clearCommunicationDevice();
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    audioManager.setCommunicationDevice(device);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.warn(TAG, "setCommunicationDevice: " + e.getMessage());
        }

        // This also runs when the scan threw or chose nothing, and then uses whatever
        // currentChannels held before.
        onStreamVolumeChanged(currentChannels == AudioChannels.BLUETOOTH ? BLUETOOTH_STREAM_TYPE : SPEAKER_STREAM_TYPE);

        Log.error(TAG, "setCommunicationDevice--");
    }


    /**
     * 取消注册所有已注册的广播接收器和回调
     */
    private void unregisterReceivers() {
        TelephonyManager telephonyManager = null;

        // 获取应用的上下文
        Context appContext = host.getActivity();
        // Without an activity, the broadcast receivers and the telephony callback are left
        // registered, but the audio device callback below is unregistered in every case.
        if (appContext != null) {
            // 注销电话状态广播接收器
            appContext.unregisterReceiver(phoneStateReceiver);

            // 注销蓝牙接收器
            appContext.unregisterReceiver(bluetoothReceiver);
            appContext.unregisterReceiver(this.volumeReceiver);

            // 获取 TelephonyManager 实例，用于监听电话状态
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // 注销音频设备回调
        audioManager.unregisterAudioDeviceCallback(deviceCallback);

        // 注销电话状态回调
        if (telephonyManager != null) {
            // 注销电话状态回调（适用于 Android 12 及以上版本）
            telephonyManager.unregisterTelephonyCallback(phoneCallback);

            // phoneCallback is cleared only after a successful unregister, so a later
            // registerReceivers always builds a new one.
            phoneCallback = null;
        }
    }

    /**
     * 服务创建时的回调方法
     */
    @Override
    public void onCreate() {
        Log.error(TAG, "onCreate++");
        super.onCreate();
        // The map must exist before registerReceivers hooks up the device callback that fills it.
        synchronized (deviceLock) {
            deviceInfoMap = new HashMap<>();
        }
        // 记录设备的硬件和操作系统信息
        logDeviceInfo();
        // 注册电话状态、音频设备和音量变化监听
        registerReceivers();
        // 请求音频焦点
        requestAudioFocus();
        Log.error(TAG, "onCreate--");
    }

    /**
     * 服务销毁时的回调方法
     */
    @Override
    public void onDestroy() {
        Log.error(TAG, "onDestroy++");
        super.onDestroy();
        // 取消注册所有已注册的广播接收器
        unregisterReceivers();
        // Setting retryCount to the maximum stops the SCO receiver from re-applying Bluetooth
        // during teardown, until onResume or a device event sets it to 0 again.
        retryCount = MAX_RETRY_COUNT;
        // 释放音频焦点
        releaseAudioFocus();
        // Runs after focus is released, so the audio mode returns to normal as the last step.
        releaseCommunicationDevice();
        Log.error(TAG, "onDestroy--");
    }

    /**
     * onRinging stores whether the mic was already disabled when the call rang; onIdle reads this
     * value and then resets it.
     */
    private boolean micDisabledOnRing = true;

    /**
     * 电话状态改变时的回调方法
     */
    @Override
    public void onIdle() {
        // The mute is undone only if onRinging was the one that muted. If the mic was already
        // disabled when the call rang, it is left as it is. The flag is reset afterwards, so a
        // later idle with no ringing before it leaves the mic as it is.
        if (!micDisabledOnRing) {
            host.getAudioModel().setMute(false);
            Log.debug(TAG, "set mute false");
        }
        micDisabledOnRing = true;
        // Resumes meeting audio playback that onRinging paused; it is done on every idle, whether
        // or not a ring came first.
        ConfDataContainer.getInstance().setAudioPlayState(true);
    }


    /**
     * 电话状态改变时的回调方法
     */
    @Override
    public void onOffHook() {
        Log.info(TAG, "phone call state off hook");
    }

    @Override
    public void onResume() {
        Log.error(TAG, "onResume++");
        super.onResume();
        // Re-enables SCO retries each time the screen resumes, for example after they ran out or
        // after onDestroy set the counter to the maximum.
        retryCount = 0;
        Log.error(TAG, "onResume--");
    }

    /**
     * 电话状态改变时的回调方法
     */
    @Override
    public void onRinging() {
        // Mute is applied only when the mic was not already disabled, so onIdle knows whether it
        // caused the mute.
        micDisabledOnRing = host.getAudioModel().isDisableLocalMic();
        if (!micDisabledOnRing) {
            host.getAudioModel().setMute(true);
            Log.debug(TAG, "set mute true");
        }
        // Playback of meeting audio is paused for the length of the incoming call.
        ConfDataContainer.getInstance().setAudioPlayState(false);
    }



    /**
     * 定义电话状态广播接收器
     */
    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        /**
         * 获取当前电话状态
         *
         * @return 当前电话状态
         */
        private int callState() {
            // 获取 TelephonyManager 服务
            TelephonyManager telephonyManager = (TelephonyManager) host.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // 0 equals CALL_STATE_IDLE, so without a TelephonyManager every broadcast is handled
            // as idle.
            int state = 0;
            if (telephonyManager != null) {
                // 获取电话状态
                state = telephonyManager.getCallState();
            }
            // 返回当前电话状态
            return state;
        }

        /**
         * 广播接收方法
         *
         * @param context 上下文
         * @param intent  意图
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            // 获取电话状态
            int status = callState();
            Log.info(TAG, "on receive phone state(0:idle; 1:ringing; 2: of hook):" + status);
            switch (status) {
                case TelephonyManager.CALL_STATE_IDLE:
                    onIdle();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    onOffHook();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    onRinging();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 音量改变时的回调方法
     *
     * @param type 音频流类型
     */
    private void onStreamVolumeChanged(int type) {
        // 空实现
    }

    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.info(TAG, "on receive volume state: " + action);
            if (VOLUME_CHANGED_ACTION.equals(action)) {
                Log.info(TAG, "on receive volume type: " + intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1));
                // A missing extra gives -1, which matches neither stream type, so the broadcast is
                // ignored.
                int type = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                if (BLUETOOTH_STREAM_TYPE == type) {
                    onStreamVolumeChanged(BLUETOOTH_STREAM_TYPE);
                } else if (type == SPEAKER_STREAM_TYPE) {
                    onStreamVolumeChanged(SPEAKER_STREAM_TYPE);
                }
            }
        }
    };

    /**
     * Registered only for SCO audio state updates. It may re-apply the Bluetooth route after the
     * SCO link drops or fails.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        private int lastState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            Log.info(TAG, "on receive bluetooth state:" + action);
            switch (action) {
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                    // -1 is SCO_AUDIO_STATE_ERROR, so a broadcast without this extra is handled
                    // like an error and can start a retry.
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    Log.info(TAG, "sco audio state(disconnected:0; connecting:2; connected:1; error:-1): " + state);
                    if (state == AudioManager.SCO_AUDIO_STATE_ERROR
                            || state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                        // The route is retried only while Bluetooth is the current route, an SCO
                        // sink is still listed as a communication device and fewer than
                        // MAX_RETRY_COUNT retries have run.
                        // Each retry calls setCommunicationDevice, which can raise another SCO
                        // broadcast, so the counter is what stops a loop.
                        if (currentChannels == AudioChannels.BLUETOOTH && isHeadsetConnected() && retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            setCommunicationDevice(AudioChannels.BLUETOOTH);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
