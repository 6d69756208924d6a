/*
 * Callback that receives a possibly null BaseUser through onStimulate.
 */
package com.bravodex.meetingui.utils

import com.ixrodor.meeting.entities.BaseUser

interface VoiceStimulateListener {
    fun onStimulate(user: BaseUser?)
}
