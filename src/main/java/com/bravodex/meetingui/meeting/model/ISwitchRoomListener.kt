/*
 * Callback that receives an Int type when a room switch is reported.
 */
package com.bravodex.meetingui.meeting.model

interface ISwitchRoomListener {
    fun onSwitchRoom(type: Int)
}
