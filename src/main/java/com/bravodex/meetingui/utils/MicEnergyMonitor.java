/*
 * A single shared instance drives a main-thread tick that reposts itself. start posts it, each run
 * polls and reposts while started, and stop cancels it. Users are grouped by tag through
 * startMonitor and stopMonitor, and after their energy is set, each tag's AudioEnergyListener gets
 * a copy of that tag's users. The maps and flags are guarded by the instance lock, except the
 * stimulation list, which is copy-on-write.
 */
package com.bravodex.meetingui.utils;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the sound energy of the users that views asked for (each under a tag), every
 * {@link #INTERVAL_MS} while started and active, stores it on the user and tells the energy
 * listeners; with voice motivation on, the loudest speaking user above the threshold is reported
 * to the stimulation listeners.
 */
public class MicEnergyMonitor {

    public interface AudioEnergyListener {
        void onAudioEnergyChanged(List<BaseUser> users);
    }

    public interface VoiceStimulationListener {
        void onVoiceStimulation(BaseUser user);
    }

    static final long INTERVAL_MS = 300;
    /**
     * Compared with >=, so an energy of 20 qualifies and 19 does not.
     */
    static final int STIMULATION_THRESHOLD = 20;

    private static final MicEnergyMonitor INSTANCE = new MicEnergyMonitor();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Set<BaseUser>> monitored = new LinkedHashMap<>();
    private final Map<String, AudioEnergyListener> energyListeners = new LinkedHashMap<>();
    private final List<VoiceStimulationListener> stimulationListeners = new CopyOnWriteArrayList<>();
    private boolean started;
    /**
     * Polling needs both active and speakerMode, and both start true.
     */
    private boolean active = true;
    private boolean voiceMotivationEnabled;
    private boolean speakerMode = true;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            poll();
            // started is checked after the poll, so a stop during a run ends the chain.
            if (started) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public static MicEnergyMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        // The guard keeps a second chain from being posted, so calling start twice still gives one
        // tick per interval.
        if (!started) {
            started = true;
            handler.postDelayed(tick, INTERVAL_MS);
        }
    }

    public synchronized void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    /** Forgets the monitored users; listeners stay. */
    public synchronized void reset() {
        monitored.clear();
    }

    /**
     * Unlike reset, this also drops all listeners and stops the tick.
     */
    public synchronized void release() {
        stop();
        monitored.clear();
        energyListeners.clear();
        stimulationListeners.clear();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setVoiceMotivationEnabled(boolean enabled) {
        this.voiceMotivationEnabled = enabled;
    }

    /** In the waiting room (false) nothing is read: there is no meeting audio. */
    public void setSpeakerMode(boolean meetingRoom) {
        this.speakerMode = meetingRoom;
    }

    public void addListener(VoiceStimulationListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !stimulationListeners.contains(listener)) {
            stimulationListeners.add(listener);
        }
    }

    public void removeListener(VoiceStimulationListener listener) {
        stimulationListeners.remove(listener);
    }

    public synchronized void addListener(AudioEnergyListener listener, String tag) {
        // One listener per tag. A new one replaces the old one for that tag.
        energyListeners.put(tag, listener);
    }

    public synchronized void removeListener(AudioEnergyListener listener, String tag) {
        // Removes the listener only if it is the one registered for the tag, so a late removal
        // does not drop a newer registration.
        if (energyListeners.get(tag) == listener) {
            energyListeners.remove(tag);
        }
    }

    public synchronized void startMonitor(BaseUser user, String tag) {
        if (user == null) {
            return;
        }
        // The set for a tag is created on first use. LinkedHashSet keeps insertion order and
        // ignores a user already present.
        Set<BaseUser> users = monitored.get(tag);
        if (users == null) {
            users = new LinkedHashSet<>();
            monitored.put(tag, users);
        }
        users.add(user);
    }

    public synchronized void stopMonitor(BaseUser user, String tag) {
        Set<BaseUser> users = monitored.get(tag);
        if (users != null) {
            // An emptied set stays in the map, and poll skips its listener while the set is empty.
            users.remove(user);
        }
    }

    synchronized void poll() {
        if (!active || !speakerMode) {
            return;
        }
        // The user model is looked up on every tick. When it or the local user is missing, every
        // user's energy is read from its audio source.
        IUserModel userModel = (IUserModel) MeetingModule.getInstance().queryInterface("USER_MODEL");
        BaseUser local = userModel == null ? null : userModel.getLocalUser();
        BaseUser loudest = null;
        for (Map.Entry<String, Set<BaseUser>> entry : monitored.entrySet()) {
            // The copy is what the listener receives. A user monitored under two tags is read
            // twice in one tick.
            List<BaseUser> users = new ArrayList<>(entry.getValue());
            for (BaseUser user : users) {
                int energy = local != null && user.getUserId() == local.getUserId()
                        ? ConfDataContainer.getInstance().getLocalAudioEnergy()
                        : ConfDataContainer.getInstance().getSourceAudioEnergy(user.getAudioSourceId());
                user.setSoundEnergy(energy);
                if (user.isSpeechDone() && energy >= STIMULATION_THRESHOLD
                        && (loudest == null || energy > loudest.getSoundEnergy())) {
                    loudest = user;
                }
            }
            AudioEnergyListener listener = energyListeners.get(entry.getKey());
            if (listener != null && !users.isEmpty()) {
                // Listeners are called on the tick thread while the lock is held.
                listener.onAudioEnergyChanged(users);
            }
        }
        // The loudest user is chosen across all tags, and each stimulation listener gets that same
        // user once per tick.
        if (voiceMotivationEnabled && loudest != null) {
            for (VoiceStimulationListener listener : stimulationListeners) {
                listener.onVoiceStimulation(loudest);
            }
        }
    }
}
