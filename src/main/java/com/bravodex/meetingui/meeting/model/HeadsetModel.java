/*
 * Routes meeting audio on Android between the speaker, a wired headset and a Bluetooth SCO link.
 * Routing follows phone call state, headset plug, Bluetooth adapter and connection, SCO audio
 * state and volume broadcasts, plus an audio device callback on Android S and later. Most events
 * end in setAudioChannels, which calls setPhoneAudio or setBluetoothAudio. Those two share
 * audioLock and the audioChannels field, restart capture through initAudioDevice when the channel
 * changes, and skip repeats within 100 ms. A Bluetooth connection is not used at once:
 * applySpeakerphoneRoute posts a delayed runnable that later asks for BLUETOOTH, and scoRetryCount
 * decides whether a failed SCO link is restarted.
 */
package com.bravodex.meetingui.meeting.model;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.bravodex.meetingui.Log;
import com.bravodex.meetingui.activity.MobileMeetingActivity;
import com.bravodex.meetingui.listener.ICallStateListener;
import com.drabefen.fastmeetingcloud.BaseMeetingService;
import com.drabefen.fastmeetingcloud.BluetoothCompat;
import com.drabefen.fastmeetingcloud.CallStateListenerAdapter;
import com.drabefen.fastmeetingcloud.ComponentRegistry;
import com.drabefen.fastmeetingcloud.MeetingRoom;
import com.drabefen.fastmeetingcloud.LayoutBinding;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.Arrays;

/**
 * Implements ICallStateListener so the CallStateListenerAdapter built from this instance can
 * deliver onIdle, onRinging and onOffHook. The phone state broadcast receiver also calls these
 * three methods.
 */
public class HeadsetModel extends BaseMeetingService implements ICallStateListener {

    /**
     * Route recorded in audioChannels. NONE means no route method has run since construction, and
     * setAudioChannels does nothing for it.
     */
    public enum AudioChannels {
        NONE, SPEAKER, WIRED_HEADSET, BLUETOOTH,
    }

    private final AudioManager audioManager;
    /**
     * Main-looper handler that holds the delayed Bluetooth switch. Every removeCallbacks in the
     * class targets this handler, so after applySpeakerphoneRoute only one switch is pending.
     */
    private final Handler mainHandler;
    /**
     * Created in registerReceivers and set back to null in unregisterReceivers after it is
     * detached with LISTEN_NONE.
     */
    private CallStateListenerAdapter phoneStateListener;
    /**
     * Built once on Android O and later and kept, so releaseAudioFocus abandons the same request
     * object that was granted.
     */
    private AudioFocusRequest audioFocusRequest;
    /**
     * Written only by the headset plug receiver. setPhoneAudio reads it to pick WIRED_HEADSET over
     * SPEAKER, and applySpeakerphoneRoute turns the speakerphone off while it is true.
     */
    private boolean headsetPlugged = false;
    private boolean audioFocusGained = false;
    private static final String TAG = "HeadsetModel";
    /**
     * Starts at the cap, so SCO disconnect and error broadcasts cause no restarts until onResume,
     * focus gain, the delayed runnable or a BLUETOOTH request sets it to 0.
     */
    private int scoRetryCount = MAX_SCO_RETRIES;
    /** 当前音频通道 */
    private AudioChannels audioChannels = AudioChannels.NONE;

    /** 标志当前是否初始化过音频通道 */
    private boolean audioChannelsInitialized = false;
    /** 蓝牙是否连接，Null: 未知状态;  TRUE: 已连接;  FALSE: 未连接 */
    private Boolean bluetoothConnected = null;
    /** 上次设置音频通道的时间，用于防抖 */
    private long lastAudioSetTime = 0;
    /** 音频设置锁，防止并发调用导致音频状态错乱 */
    private final Object audioLock = new Object();

    /**
     * Wait between a Bluetooth connect signal or focus gain and the switch to the BLUETOOTH
     * channel. Each new signal cancels the pending switch and starts the wait again.
     */
    public static final long SCO_RETRY_DELAY_MS = 2000;
    /**
     * Stream type values compared with the EXTRA_VOLUME_STREAM_TYPE extra of volume broadcasts.
     */
    public static final int BLUETOOTH_SCO_STREAM = 6;
    public static final int VOICE_CALL_STREAM = 0;
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    /**
     * Once the counter is reset to 0, up to 50 SCO restarts happen. After that, a disconnect falls
     * back to the speaker route and an error does nothing.
     */
    public static final int MAX_SCO_RETRIES = 50;
    /** 来电前是否已禁用本地麦克风，用于来电结束后是否恢复麦克风 */
    private boolean micDisabledOnRinging = true;

    /**
     * Kept as a field so postDelayed and every removeCallbacks use the same Runnable instance. A
     * new method reference at each call would never match the posted one.
     */
    private final Runnable startBluetoothScoRunnable = this::runStartBluetoothSco;

    /**
     * The same listener object goes to the pre-O requestAudioFocus and abandonAudioFocus, and into
     * the O+ focus request.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = this::onAudioFocusChanged;

    /**
     * Reads the current call state from TelephonyManager when a broadcast arrives and sends it to
     * the matching listener method.
     */
    private final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        /**
         * @return 0:idle; 1:ringing; 2: of hook;
         */
        private int getCallState() {
            TelephonyManager telephonyManager =
                    (TelephonyManager) host.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            // With no TelephonyManager the state counts as idle, so onIdle runs.
            if (telephonyManager != null) {
                return telephonyManager.getCallState();
            } else {
                return TelephonyManager.CALL_STATE_IDLE;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            // No extras of the broadcast are read. An outgoing-call broadcast therefore maps to
            // whatever state the phone reports at that moment.
            int callState = getCallState();
            Log.info(TAG, "on receive phone state(0:idle; 1:ringing; 2: of hook):" + callState);
            switch (callState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    HeadsetModel.this.onIdle();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    HeadsetModel.this.onRinging();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    HeadsetModel.this.onOffHook();
                    break;
                default:
                    break;
            }
        }
    };

    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.info(TAG, "on receive volume state: " + action);
            if (VOLUME_CHANGED_ACTION.equals(action)) {
                Log.info(TAG, "on receive volume type: "
                        + intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1));
                // A missing extra gives -1. Only the two known stream types go on to
                // onVolumeStreamChanged; all others are dropped.
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                if (BLUETOOTH_SCO_STREAM == streamType) {
                    onVolumeStreamChanged(BLUETOOTH_SCO_STREAM);
                } else if (streamType == VOICE_CALL_STREAM) {
                    onVolumeStreamChanged(VOICE_CALL_STREAM);
                }
            }
        }
    };

    private final BroadcastReceiver headsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // For ACTION_HEADSET_PLUG, 0 means unplugged and 1 means plugged. A missing extra
                // gives -1, which is ignored.
                int state = intent.getIntExtra("state", -1);
                Log.verbose(TAG, "wired headset state: " + state);
                switch (state) {
                    case 0:
                        // 有线耳机拔出
                        headsetPlugged = false;
                        // On unplug with Bluetooth up, headsetPlugged is already false, so the
                        // speakerphone comes back on and the Bluetooth switch is scheduled again
                        // instead of routing to the speaker channel.
                        if (isBluetoothConnected()) {
                            applySpeakerphoneRoute();
                        } else {
                            setAudioChannels(AudioChannels.SPEAKER);
                        }
                        break;
                    case 1:
                        // 有线耳机插入
                        headsetPlugged = true;
                        // On plug, the Bluetooth switch is scheduled only if no route has been
                        // applied yet. Otherwise retries are blocked and setAudioChannels(SPEAKER)
                        // reaches setPhoneAudio, which picks WIRED_HEADSET because headsetPlugged
                        // is now true.
                        if (isBluetoothConnected() && audioChannels == AudioChannels.NONE) {
                            applySpeakerphoneRoute();
                            break;
                        }
                        scoRetryCount = MAX_SCO_RETRIES;
                        setAudioChannels(AudioChannels.SPEAKER);
                        break;
                    default:
                        // 不处理其他状态
                        break;
                }
                // Set after any headset plug broadcast, whatever its state value, including -1.
                audioChannelsInitialized = true;
            }
        }

    };

    /**
     * Handles adapter on/off and connection state broadcasts, which are registered only below
     * Android S, and SCO audio updates, which are registered on every version.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        private int lastScoState = 0;


        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null || intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();
            Log.info(TAG, "on receive bluetooth state:" + action);
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    handleStateChanged(intent);
                    break;
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    handleConnectionState(intent);
                    break;
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                    handleScoAudioState(intent);
                    break;
                default:
                    break;
            }
        }

        private void handleStateChanged(Intent intent) {
            int turnState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE, -1);
            Log.info(TAG, "Bluetooth Turn State: " + turnState);
            switch (turnState) {
                // Turning the adapter on changes no route. Routing waits for a connection event.
                case BluetoothAdapter.STATE_ON:
                    // 蓝牙开启，处理在ACTION_CONNECTION_STATE_CHANGED中进行
                    if (isBluetoothConnected()) {
                        Log.info(TAG, "Bluetooth Turn State: " + turnState + ", bluetooth connected!");
                    }
                    break;
                // The cached state becomes false, so isBluetoothConnected stops querying the
                // adapter. The queued switch is cancelled before the speaker route so it cannot
                // run afterwards.
                case BluetoothAdapter.STATE_OFF:
                    // 蓝牙关闭，切回外放
                    bluetoothConnected = false;
                    mainHandler.removeCallbacks(startBluetoothScoRunnable);
                    setAudioChannels(AudioChannels.SPEAKER);
                    break;
                default:
                    // 不处理其他状态
                    break;
            }
        }

        private void handleConnectionState(Intent intent) {
            int connectState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
            Log.info(TAG, "Bluetooth Connect State: " + connectState);
            switch (connectState) {
                // Caches the connection, applies the speaker or headset route now, and switches to
                // Bluetooth after SCO_RETRY_DELAY_MS.
                case BluetoothAdapter.STATE_CONNECTED:
                    // 蓝牙连接
                    bluetoothConnected = true;
                    applySpeakerphoneRoute();
                    break;
                // Disconnecting is handled the same as disconnected, so audio leaves Bluetooth
                // before the link is fully gone.
                case BluetoothAdapter.STATE_DISCONNECTED:
                case BluetoothAdapter.STATE_DISCONNECTING:
                    // 蓝牙断开: 正在断开/已断开
                    bluetoothConnected = false;
                    mainHandler.removeCallbacks(startBluetoothScoRunnable);
                    setAudioChannels(AudioChannels.SPEAKER);
                    break;
                default:
                    // 不处理其他状态
                    break;
            }
        }


        private void handleScoAudioState(Intent intent) {
            int state = intent.getIntExtra(
                    AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            Log.info(TAG, "sco audio state(disconnected:0; connecting:2; connected:1; error:-1): " + state);
            switch (state) {
                // Cancels any pending switch and commits the BLUETOOTH channel. setBluetoothAudio
                // skips this if the channel is already BLUETOOTH and was set less than 100 ms ago.
                case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                    // 蓝牙音频通道已连接
                    mainHandler.removeCallbacks(startBluetoothScoRunnable);
                    setBluetoothAudio(false);
                    break;
                case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                    // 蓝牙音频通道断开时，蓝牙仍连接则重试，否则切回外放
                    Log.info(TAG, "isBluetoothConnected= " + isBluetoothConnected()
                            + " isAudiofocusGain: " + audioFocusGained
                            + " tryStartBluetoothSco: " + scoRetryCount
                            + " main thread: " + (Looper.myLooper() != Looper.getMainLooper()));
                    // Example: after a BLUETOOTH request sets the counter to 0, each disconnect
                    // while still connected waits 100 ms, stops and restarts SCO, and adds one. At
                    // 50 the next disconnect takes the speaker branch.
                    if (isBluetoothConnected() && scoRetryCount < MAX_SCO_RETRIES) {
                        Log.info(TAG, " tryStartBluetoothSco: " + scoRetryCount + " ++");
                        try {
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        stopBluetoothSco();
                        startBluetoothSco();
                        Log.info(TAG, " tryStartBluetoothSco: " + scoRetryCount + " --");
                        scoRetryCount++;
                    } else {
                        setAudioChannels(AudioChannels.SPEAKER);
                    }
                    break;
                case AudioManager.SCO_AUDIO_STATE_ERROR:
                    // Restarts SCO without checking the Bluetooth connection, and only below the
                    // cap. At the cap the current route stays.
                    if (scoRetryCount < MAX_SCO_RETRIES) {
                        stopBluetoothSco();
                        startBluetoothSco();
                        scoRetryCount++;
                    }
                    break;
                default:
                    break;
            }
            lastScoState = state;
        }
    };

    public HeadsetModel(MeetingRoom contextProvider, LayoutBinding layoutBinding,
                        ComponentRegistry componentRegistry) {
        super(contextProvider, layoutBinding, componentRegistry);
        // AudioManager comes from the host activity. The handler is bound to the main looper
        // whatever thread constructs this object.
        audioManager = (AudioManager) contextProvider.getActivity().getSystemService(Context.AUDIO_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 关闭蓝牙音频通道
     */
    private void stopBluetoothSco() {
        // Turns SCO routing off before stopping the link. Exceptions are only printed, so callers
        // always go on to their next step.
        try {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            Log.info(TAG, "stopBluetoothSco");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动蓝牙音频通道
     */
    private void startBluetoothSco() {
        // Exceptions are only printed. A failed start shows up later as an SCO disconnect or error
        // broadcast, if one is sent.
        try {
            audioManager.startBluetoothSco();
            Log.info(TAG, "startBluetoothSco");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Under audioLock, records BLUETOOTH as the channel, and capture is restarted if the caller
     * asked or the channel changed. Example: SPEAKER to BLUETOOTH restarts capture; BLUETOOTH
     * again 50 ms later is skipped and the timestamp stays; 150 ms later the routing is applied
     * again without a restart.
     */
    private void setBluetoothAudio(boolean needRestartAudioCapture) {
        synchronized (audioLock) {
            Log.verbose(TAG, "setBluetoothAudio++ tryStartBluetoothSco: " + scoRetryCount);
            boolean retart = needRestartAudioCapture;
            try {
                Log.verbose(TAG, "lastAudioChannels: " + channelsName(audioChannels));
                AudioChannels lastChannel = audioChannels;
                audioChannels = AudioChannels.BLUETOOTH;
                // The channel is written before the debounce check. If a routing call throws,
                // audioChannels still reads BLUETOOTH, and the volume hook and timestamp still
                // run.
                retart |= lastChannel != audioChannels;
                Log.verbose(TAG, "newAudioChannels: " + channelsName(audioChannels) + (retart ? ", restart audiocapture" : ""));
                if (audioChannels != lastChannel
                        || Math.abs(System.currentTimeMillis() - lastAudioSetTime) >= 100) {
                    // The capture device is set up again before the AudioManager calls move audio
                    // onto SCO.
                    initAudioDevice(false, retart);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setBluetoothScoOn(true);
                    audioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, true);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                } else {
                    Log.verbose(TAG, "setBluetoothAudio-- skip");
                    return;
                }
            } catch (Exception e) {
                Log.info(TAG, e.getMessage());
            }
            onVolumeStreamChanged(BLUETOOTH_SCO_STREAM);
            lastAudioSetTime = System.currentTimeMillis();
            Log.verbose(TAG, "setBluetoothAudio-- tryStartBluetoothSco: " + scoRetryCount);
        }
    }

    /**
     * Always passes mute=false. Only onDestroy asks for the muted form.
     */
    private void setDefaultPhoneAudio(boolean needRestartAudioCapture) {
        setPhoneAudio(needRestartAudioCapture, false);
    }

    private void setPhoneAudio(boolean needRestartAudioCapture, boolean mute) {
        synchronized (audioLock) {
            Log.verbose(TAG, "setPhoneAudio++");
            boolean retart = needRestartAudioCapture;
            try {
                Log.verbose(TAG, "lastAudioChannels: " + channelsName(audioChannels));
                AudioChannels lastChannel = audioChannels;
                // A plugged wired headset takes priority over the speaker. Without one, the route
                // is SPEAKER and initAudioDevice is told to open the speaker.
                boolean open = !headsetPlugged;
                if (open) {
                    audioChannels = AudioChannels.SPEAKER;
                    retart |= lastChannel != audioChannels;
                } else {
                    audioChannels = AudioChannels.WIRED_HEADSET;
                    retart |= lastChannel != audioChannels;
                }
                Log.verbose(TAG, "newAudioChannels: " + channelsName(audioChannels) + (lastChannel != audioChannels ? ", restart audiocapture" : ""));
                if (audioChannels != lastChannel
                        || Math.abs(System.currentTimeMillis() - lastAudioSetTime) >= 100) {
                    // Retries are blocked before SCO is stopped, so the disconnect broadcast that
                    // follows takes the speaker branch of the SCO handler instead of restarting
                    // the link.
                    scoRetryCount = MAX_SCO_RETRIES;
                    stopBluetoothSco();
                    initAudioDevice(open, retart);
                    // Only the speaker route without mute turns the speakerphone on. Wired headset
                    // routes and the muted form from onDestroy both turn it off, and all keep
                    // MODE_IN_COMMUNICATION.
                    if (open && !mute) {
                        audioManager.setSpeakerphoneOn(true);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    } else {
                        audioManager.setSpeakerphoneOn(false);
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    }
                } else {
                    Log.verbose(TAG, "setPhoneAudio-- skip");
                    return;
                }
            } catch (Exception e) {
                Log.error(TAG, "stopBluetoothSco:" + e.getMessage());
            }
            // Reached after an applied route or a caught exception, but not after a skip, so a
            // skipped call leaves lastAudioSetTime unchanged.
            onVolumeStreamChanged(VOICE_CALL_STREAM);
            lastAudioSetTime = System.currentTimeMillis();
            Log.verbose(TAG, "setPhoneAudio--");
        }
    }

    public void setAudioChannels(AudioChannels audioChannel) {
        Log.verbose(TAG, "audioChannels: " + audioChannel);
        // SPEAKER and WIRED_HEADSET make the same call. setPhoneAudio picks the actual route from
        // headsetPlugged.
        switch (audioChannel) {
            case NONE:
                break;
            case SPEAKER:
                setDefaultPhoneAudio(false);
                break;
            case WIRED_HEADSET:
                setDefaultPhoneAudio(false);
                break;
            case BLUETOOTH:
                // The channel is committed first, then the counter is set to 0 and SCO is
                // restarted, so later disconnect or error broadcasts may retry. Without a
                // connection the phone route is used.
                if (isBluetoothConnected()) {
                    setBluetoothAudio(false);
                    scoRetryCount = 0;
                    stopBluetoothSco();
                    startBluetoothSco();
                }
                else {
                    setDefaultPhoneAudio(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        Log.verbose(TAG, "onCreate++");
        super.onCreate();
        // Clears the cached state so the first check queries the adapter instead of reusing a
        // value from a previous run.
        bluetoothConnected = null; // 重置蓝牙连接状态
        logDeviceInfo();
        // Receivers are registered before focus is requested. ACTION_HEADSET_PLUG is sticky, so
        // the current plug state arrives on registration.
        registerReceivers();
        requestAudioFocus();
        Log.verbose(TAG, "onCreate--");
    }

    @Override
    public void onDestroy() {
        Log.verbose(TAG, "onDestroy++");
        super.onDestroy();
        // Receivers come off before the final route, so no broadcast can change the route
        // afterwards. Retries are blocked, the speakerphone is turned off, and focus is released
        // last.
        unregisterReceivers();
        scoRetryCount = MAX_SCO_RETRIES;
        setPhoneAudio(false, true);
        releaseAudioFocus();
        Log.verbose(TAG, "onDestroy--");
    }

    @Override
    public void onOffHook() {
        // Off-hook only logs. Mute and playback changes happen on ringing and idle.
        Log.info(TAG, "phone call state off hook");
    }

    @Override
    public void onIdle() {
        // The microphone is unmuted only if it was not already disabled when the call started
        // ringing, so a user's own mute survives the call. The flag is reset afterwards, so a
        // later idle with no ringing before it leaves the mic as it is.
        if (!micDisabledOnRinging) {
            host.getAudioModel().setMute(false);
            Log.debug(TAG, "set mute false");
        }
        micDisabledOnRinging = true;
        // Remote playback is turned back on at every idle, including an idle that no ring came
        // before.
        ConfDataContainer.getInstance().setAudioPlayState(true);
    }

    @Override
    public void onRinging() {
        // Records whether the host's audio model already had the local mic disabled. Only a mic
        // that was not disabled is muted here and unmuted later in onIdle.
        micDisabledOnRinging = host.getAudioModel().isDisableLocalMic();
        if (!micDisabledOnRinging) {
            host.getAudioModel().setMute(true);
            Log.debug(TAG, "set mute true");
        }
        // Remote audio playback stops while the phone rings.
        ConfDataContainer.getInstance().setAudioPlayState(false);
    }

    @Override
    public void onResume() {
        Log.verbose(TAG, "onResume++");
        super.onResume();
        // Returning to the foreground lets SCO disconnects and errors trigger restarts again.
        scoRetryCount = 0;
        Log.verbose(TAG, "onResume--");
    }

    /**
     * 注册必要的广播接收器
     */
    private void registerReceivers() {
        // With no activity nothing is registered.
        MobileMeetingActivity context = host.getActivity();
        if (context == null) {
            return;
        }
        // 电话通话状态
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Outgoing-call broadcasts reach the same receiver, which reads the state from
        // TelephonyManager.
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        context.registerReceiver(phoneStateReceiver, intentFilter);
        // 电话通话状态
        phoneStateListener = new CallStateListenerAdapter(this);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // 有线耳机状态
        IntentFilter headsetIntentFilter = new IntentFilter();
        headsetIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headsetPlugReceiver, headsetIntentFilter);
        // 蓝牙通话状态
        IntentFilter scoFilter = new IntentFilter();
        scoFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // On Android S and later, Bluetooth arrival and removal come from the audio device
        // callback instead of adapter broadcasts. SCO state updates still come by broadcast on all
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.registerAudioDeviceCallback
                    (audioDeviceCallback, new Handler(Looper.getMainLooper()));

        }
        else {
            scoFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            scoFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        }
        context.registerReceiver(bluetoothReceiver, scoFilter);
        // 音量变化
        IntentFilter volumeFilter = new IntentFilter();
        volumeFilter.addAction(VOLUME_CHANGED_ACTION);
        context.registerReceiver(volumeReceiver, volumeFilter);
    }

    /**
     * Created on every version but registered and unregistered only on Android S and later.
     */
    @SuppressLint("NewApi")
    private AudioDeviceCallback audioDeviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            super.onAudioDevicesAdded(addedDevices);
            Log.verbose(TAG, "onAudioDevicesAdded++");
            for (AudioDeviceInfo info :addedDevices) {
                if (info == null) {
                    continue;
                }
                // Only the first SCO device in a batch is acted on, because of the break. Its
                // arrival caches the connection and schedules the delayed switch.
                if(info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    Log.verbose(TAG, "onAudioDevicesAdded type_bluetooth_sco isSink: " + info.isSink()
                    + " getType: " + info.getType()
                    + " getProductName: " + info.getProductName()
                    + " getChannelCounts: " + Arrays.toString(info.getChannelCounts())
                    + " getChannelMasks: " + Arrays.toString(info.getChannelMasks())
                    + " getChannelIndexMasks: " + Arrays.toString(info.getChannelIndexMasks())
                    + " getAddress: " + info.getAddress());
                    bluetoothConnected = true;
                    applySpeakerphoneRoute();
                    break;
                }
            }
            Log.verbose(TAG, "onAudioDevicesAdded--");
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            super.onAudioDevicesRemoved(removedDevices);
            Log.verbose(TAG, "onAudioDevicesRemoved++");
            for (AudioDeviceInfo info :removedDevices) {
                if (info == null) {
                    continue;
                }
                // No break here, so each SCO device in the batch removed repeats the cancel and
                // the speaker route.
                if(info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    Log.verbose(TAG, "onAudioDevicesRemoved type_bluetooth_sco isSink: " + info.isSink()
                            + " getType: " + info.getType()
                            + " getProductName: " + info.getProductName()
                            + " getChannelCounts: " + Arrays.toString(info.getChannelCounts())
                            + " getChannelMasks: " + Arrays.toString(info.getChannelMasks())
                            + " getChannelIndexMasks: " + Arrays.toString(info.getChannelIndexMasks())
                            + " getAddress: " + info.getAddress());
                    bluetoothConnected = false;
                    mainHandler.removeCallbacks(startBluetoothScoRunnable);
                    setAudioChannels(AudioChannels.SPEAKER);
                }
            }
            Log.verbose(TAG, "onAudioDevicesRemoved--");
        }
    };

    private void onVolumeStreamChanged(int streamType) {
        // 不需要处理
    }

    /**
     * Used only for log text. Any value not matched stays "none".
     */
    private String channelsName(AudioChannels audioChannel) {
        String channelName = "none";
        switch (audioChannel) {
            case NONE:
                channelName = "none";
                break;
            case BLUETOOTH:
                channelName = "bluetooth";
                break;
            case SPEAKER:
                channelName = "speaker";
                break;
            case WIRED_HEADSET:
                channelName = "wired headset";
                break;
            default:
                break;
        }
        return channelName;
    }

    /**
     * 初始化采集设备 切换音频通道
     * {@link ConfDataContainer#setAudioPlayState(boolean)} 是否播放远端音频
     * {@link ConfDataContainer#startAudioCapture()} 开启关闭本地采集
     */
    private void initAudioDevice(boolean open, boolean restartAudioCapture) {
        Log.info(TAG, "initAudioDevice++ : " + open);
        // With a restart, capture stops before the device is set up again and starts after it,
        // with remote playback turned on. Without a restart only the setup runs.
        if (restartAudioCapture) {
            AudioDevice.getInstance().stopCapture();
        }
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        // Without a user model the setup is skipped and only logged, but the capture restart below
        // still runs.
        if (userModel != null) {
            AudioDevice.getInstance().initAudioDevice(userModel.getLocalUser().getRoomUserInfo());
        } else {
            Log.error(TAG, "init audio device fail, usermodel is null!");
        }
        if (restartAudioCapture) {
            ConfDataContainer.getInstance().setAudioPlayState(true);
            ConfDataContainer.getInstance().startAudioCapture();
        }
        Log.info(TAG, "initAudioDevice--");
    }

    /**
     * The cached value wins once any broadcast, callback or onCreate has set it. A result from the
     * adapter query is not stored, so each call queries again while the cache is null.
     */
    private boolean isBluetoothConnected() {
        // 优先使用缓存的连接状态
        if (bluetoothConnected != null)
            return bluetoothConnected;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Log.error(TAG, "bluetooth adapter is not enabled!");
            return false;
        }
        MobileMeetingActivity context = host.getActivity();
        if (context == null) {
            Log.error(TAG, "context is null!");
            return false;
        }
        // Missing adapter, adapter off, no activity or a denied permission all count as not
        // connected.
        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH)) {
            Log.error(TAG, "bluetooth permission BLUETOOTH_CONNECT denied!");
            return false;
        }
        // When BluetoothCompat reports the newer profile API, a headset that is still connecting
        // also counts as connected; otherwise only a connected one does.
        if (BluetoothCompat.isNewProfileApi()) {
            final int state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            Log.verbose(TAG, "Bluetooth ConnectionState = " + state);
            boolean headSetConnected = (state == BluetoothProfile.STATE_CONNECTED
                    || state == BluetoothProfile.STATE_CONNECTING);
            Log.verbose(TAG, "isHeadsetConnected=" + headSetConnected);
            return headSetConnected;
        } else {
            final int state = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            Log.verbose(TAG, "Bluetooth ConnectionState = " + state);
            boolean headSetConnected = (state == BluetoothProfile.STATE_CONNECTED);
            Log.verbose(TAG, "isHeadsetConnected=" + headSetConnected);
            return headSetConnected;
        }
    }

    /** 延迟执行，重置重试次数并切换到蓝牙通道 */
    private void runStartBluetoothSco() {
        // Runs on the main looper. setAudioChannels checks the connection again, so a disconnect
        // during the wait gives a phone route instead.
        Log.verbose(TAG, "startBluetoothScoRunnable");
        scoRetryCount = 0;
        setAudioChannels(HeadsetModel.AudioChannels.BLUETOOTH);
    }

    /** 按有线耳机状态设置外放，并延迟切换到蓝牙通道 */
    private void applySpeakerphoneRoute() {
        audioManager.setSpeakerphoneOn(!headsetPlugged);
        // MODE_NORMAL holds only until setBluetoothAudio sets MODE_IN_COMMUNICATION. audioChannels
        // is not changed here, so the headset receiver's NONE check stays true until a route
        // method runs.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // 取消已有的回调，重新延迟执行
        mainHandler.removeCallbacks(startBluetoothScoRunnable);
        mainHandler.postDelayed(startBluetoothScoRunnable, SCO_RETRY_DELAY_MS);
    }

    private void onAudioFocusChanged(int audioFocusChange) {
        Log.info(TAG, "audioFocusChangeListener: audio focus changed(1 gain; -2 transient loss; -1 loss):" + audioFocusChange);
        // Gain allows retries again and reschedules Bluetooth if it is connected. Either loss
        // blocks retries but leaves the current route. Other values, such as a duckable transient
        // loss, are ignored.
        switch (audioFocusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                audioFocusGained = true;
                scoRetryCount = 0;
                if (isBluetoothConnected()) {
                    applySpeakerphoneRoute();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                audioFocusGained = false;
                scoRetryCount = MAX_SCO_RETRIES;
                break;
            default:
                // 不处理其他状态
                break;
        }
    }

    private void unregisterReceivers() {
        MobileMeetingActivity context = host.getActivity();
        // The pending switch is cancelled first, so it cannot fire once teardown has started.
        mainHandler.removeCallbacks(startBluetoothScoRunnable);
        TelephonyManager telephonyManager = null;
        // Receivers are unregistered and the telephony listener detached only when the activity is
        // still there.
        if (context != null) {
            context.unregisterReceiver(phoneStateReceiver);
            context.unregisterReceiver(headsetPlugReceiver);
            context.unregisterReceiver(bluetoothReceiver);
            context.unregisterReceiver(volumeReceiver);
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
        }
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    private void releaseAudioFocus() {
        Log.info(TAG, "release audio focus");
        // On Android O and later, the stored request from requestAudioFocus is abandoned; older
        // versions abandon by listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    private void requestAudioFocus() {
        int result;
        // The request uses media attributes and is built once, then reused. Because delayed gain
        // is accepted, a later AUDIOFOCUS_GAIN can reach onAudioFocusChanged after this call
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(playbackAttributes)
                        .setWillPauseWhenDucked(true)
                        .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .build();
            }
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // The result is only logged. Routing waits for the focus callback and the broadcasts, not
        // for this value.
        Log.info(TAG, "request audio focus result(1 GRANTED): " + result + " isInitAudioChannels: " + audioChannelsInitialized);
    }

    private void logDeviceInfo() {
        // Logs build and device fields at onCreate so routing logs can be matched to the hardware.
        Log.verbose(TAG, "ro.product.name: " + Build.PRODUCT);
        Log.verbose(TAG, "ro.product.device: " + Build.DEVICE);
        Log.verbose(TAG, "ro.product.board: " + Build.BOARD);
        Log.verbose(TAG, "ro.product.manufacturer: " + Build.MANUFACTURER);
        Log.verbose(TAG, "ro.build.version.sdk: " + Build.VERSION.SDK_INT);
    }


}
