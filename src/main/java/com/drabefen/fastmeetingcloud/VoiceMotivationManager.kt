/*
 * Picks the loudest speaker at most once every 5 seconds and passes it to the registered
 * listeners. startTimer creates a Timer whose VoiceStimulateTask first runs after 2000 ms and then
 * every 200 ms. Each run refreshes the sound energy of its candidates, either the active speakers
 * or all added users depending on mTwoSpeakerMode. Then, if stimulation is enabled and the
 * interval has passed, findLoudestUser picks the user who is notified. updateSpeakers sets the
 * mode and the active list. Copy-on-write lists let the timer thread iterate while other callers
 * add or remove entries.
 */
package com.drabefen.fastmeetingcloud

import android.os.SystemClock
import com.ixrodor.meeting.entities.BaseUser
import com.bravodex.meetingui.Log
import com.bravodex.meetingui.utils.VoiceStimulateListener
import com.drabefen.nativeapi.interfaces.ConfDataContainer
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

class VoiceMotivationManager {

    /**
     * 刺激间隔
     */
    private val mStimulateInterval: Long = 5000

    /**
     * 定时器设置间隔
     */
    private val mPeriod: Long = 200

    /**
     * 定时器
     */
    private var mTimer: Timer? = null

    /**
     * True from a successful startTimer until the next stopTimer; it keeps startTimer from
     * creating a second Timer.
     */
    private var mTimerStarted = false

    /**
     * 上次刺激时间
     */
    private var mLastStimulateTime: Long = 0

    private val mUsers = CopyOnWriteArrayList<BaseUser>()

    /**
     * Filled only by updateSpeakers with a count of 2, and emptied when the count is 0.
     */
    private val mActiveUsers = CopyOnWriteArrayList<BaseUser>()

    private val mVoiceStimulateListeners = CopyOnWriteArrayList<VoiceStimulateListener>()

    /**
     * When false, the timer task returns at once without touching energies.
     */
    private var mActive = true

    private var mEnable = true

    private var mTwoSpeakerMode = true

    fun addVoiceStimulateListener(listener: VoiceStimulateListener) {
        // Removing before adding moves an existing listener to the end instead of adding it twice.
        if (mVoiceStimulateListeners.contains(listener)) {
            mVoiceStimulateListeners.remove(listener)
        }
        mVoiceStimulateListeners.add(listener)
    }

    fun removeVoiceStimulateListener(listener: VoiceStimulateListener) {
        mVoiceStimulateListeners.remove(listener)
    }

    /**
     * 设置语音激励是否启动
     */
    fun setStimulateEnable(enable: Boolean) {
        mEnable = enable

        // The timer starts only if at least one active speaker exists; every other case stops it.
        if (enable && !mActiveUsers.isEmpty()) {
            startTimer()
        } else {
            stopTimer()
        }
    }

    fun updateSpeakers(speaker1: BaseUser?, speaker2: BaseUser?, speakerCount: Int) {
        mTwoSpeakerMode = speakerCount == 2

        // Counts other than 0 and 2 leave the active list and the timer as they are. Only the mode
        // changes, so a running task switches to mUsers. For example, speakerCount 1 keeps the old
        // active list, but it is no longer used.
        if (speakerCount == 0) {
            mActiveUsers.clear()
            stopTimer()
            for (listener in mVoiceStimulateListeners) {
                listener.onStimulate(null)
            }
        } else if (speakerCount == 2) {
            mActiveUsers.clear()
            if (speaker1 != null) {
                mActiveUsers.add(speaker1)
            }
            if (speaker2 != null) {
                mActiveUsers.add(speaker2)
            }

            if (mEnable) {
                startTimer()
            }
        }
    }

    fun addUser(user: BaseUser) {
        if (mUsers.contains(user)) {
            mUsers.remove(user)
        }

        mUsers.add(user)
    }

    fun removeUser(user: BaseUser) {
        mUsers.remove(user)
    }

    /**
     * If Timer creation or scheduling throws, the error is logged and mTimerStarted stays false,
     * so a later call can try again.
     */
    fun startTimer() {
        if (mTimerStarted) {
            return
        }

        try {
            stopTimer()
            mTimer = Timer("VoiceStimulate")
            mTimer?.schedule(
                VoiceStimulateTask(),
                2000,
                mPeriod
            )

            mTimerStarted = true
            Log.info(
                this@VoiceMotivationManager::class.java.simpleName,
                "start timer"
            )
        } catch (exp: Exception) {
            exp.printStackTrace()
            Log.error(
                this@VoiceMotivationManager::class.java.simpleName,
                "start timer exception:" + exp.message
            )
        }
    }

    fun stopTimer() {
        // Returns at once when no timer exists, so calling it repeatedly is harmless.
        val timer: Timer? = mTimer ?: return

        try {
            mTimerStarted = false
            timer?.cancel()
            mTimer = null
            Log.info(
                this@VoiceMotivationManager::class.java.simpleName,
                "stop timer"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun findLoudestUser(): BaseUser? {
        // Starting at 0 and comparing with > means users at energy 0 or below are never chosen,
        // and ties go to the earlier user. Energies 0, 0 give null; 30, 50, 50 give the second
        // user.
        var loudestVoice = 0
        var loudestUser: BaseUser? = null

        val users =
            if (mTwoSpeakerMode) mActiveUsers else mUsers

        for (user in users) {
            if (user.soundEnergy > loudestVoice) {
                loudestVoice = user.soundEnergy
                loudestUser = user
            }
        }

        return loudestUser
    }

    private inner class VoiceStimulateTask : TimerTask() {
        override fun run() {
            if (!mActive) {
                return
            }

            val users =
                if (mTwoSpeakerMode) mActiveUsers else mUsers
            if (users.isEmpty()) {
                return
            }

            // Local users read the local energy and remote users read the energy for their audio
            // source id. This happens even while disabled.
            for (user in users) {
                val sound = if (user.isLocalUser) {
                    ConfDataContainer.getInstance().localAudioEnergy
                } else {
                    ConfDataContainer.getInstance().getSourceAudioEnergy(user.audioSourceId)
                }

                user.setSoundEnergy(sound)
            }

            if (!mEnable) {
                return
            }

            val now = SystemClock.elapsedRealtime()
            // Example: after a stimulate at 10000 ms, the tick at 14800 is skipped and the one at
            // 15000 passes.
            if (now - mLastStimulateTime < mStimulateInterval) {
                return
            }

            // The time is recorded before the search, so a tick that finds no loud user still uses
            // up the 5-second window.
            mLastStimulateTime = now

            val speaker = findLoudestUser() ?: return

            for (listener in mVoiceStimulateListeners) {
                listener.onStimulate(speaker)
            }
        }
    }

    companion object {
        val instance = VoiceMotivationManager()
    }
}
