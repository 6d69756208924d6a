/*
 * Source-only parameter annotation whose companion constants are the notification method names
 * MeetingNotifyHookImpl.hookInner matches; other names fall to the base class default.
 */
package com.bravodex.meetinglib.hook

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class MethodDef {

    companion object {
        // 用户麦克风状态变化
        const val ONUSERAUDIOSTATE = "onUserAudioState"
        // 用户视频状态变化
        const val ONUSERVIDEOSTATE = "onUserVideoState"
        // 主持端或管理员请求开启麦克风消息
        const val ONUSERNOTIFYOPENAUDIO = "onUserNotifyOpenAudio"
        // 主持端或管理员请求开启视频消息
        const val ONUSERNOTIFYOPENVIDEO = "onUserNotifyOpenVideo"
    }

}
