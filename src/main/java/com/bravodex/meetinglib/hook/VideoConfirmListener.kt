/*
 * Relays a click from the open-video dialog: each button dismisses the dialog, then passes the
 * host's leftResult or rightResult, read at click time, to the notification callback; a plain
 * dismissal sends nothing.
 */
package com.bravodex.meetinglib.hook

import androidx.fragment.app.DialogFragment
import com.bravodex.meetingui.dialog.SimpleTipsDialog2

class VideoConfirmListener(private val block: (Int) -> Unit, private val impl: MeetingNotifyHookImpl) :
    SimpleTipsDialog2.InteractionListener {
    override fun onDisMiss() {

    }

    override fun onLeftBtnClick(dialog: DialogFragment) {
        dialog.dismiss()
        block(impl.leftResult)
    }

    override fun onRightBtnClick(dialog: DialogFragment) {
        dialog.dismiss()
        block(impl.rightResult)
    }

}
