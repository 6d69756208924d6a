/*
 * Shows a tip text with a cancel button and a confirm button from a layout inflated at
 * construction. Callers set the text with setTips, restyle or hide a button with updateButton, and
 * register a listener that gets BUTTON_NEGATIVE or BUTTON_POSITIVE.
 */
package com.drabefen.fastmeetingcloud

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

class TipsDialog(context: Context) : BaseDialog2(context), View.OnClickListener {

    private val tipsView: TextView
    private val cancelView: TextView
    private val sureView: TextView
    private val dividerView: View
    private var listener: DialogInterface.OnClickListener? = null

    init {
        val contentView =
            View.inflate(this.context, com.bravodex.meetingui.R.layout.dialog_hst_tips, null)
        // Each lookup uses !!, so if the layout lacks any of these ids, construction throws.
        tipsView = contentView.findViewById<TextView>(com.bravodex.meetingui.R.id.tvTips)!!
        cancelView = contentView.findViewById<TextView>(com.bravodex.meetingui.R.id.tvCancel)!!
        sureView = contentView.findViewById<TextView>(com.bravodex.meetingui.R.id.tvSure)!!
        dividerView = contentView.findViewById<View>(com.bravodex.meetingui.R.id.verticalSpace)!!
        setContentView(contentView)
        cancelView.setOnClickListener(this)
        sureView.setOnClickListener(this)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun setTips(tips: String, gravity: Int = Gravity.CENTER) {
        tipsView.text = tips
        tipsView.gravity = gravity
    }

    fun updateButton(which: Int, txt: String = "", textColor: Int = -1, visibility: Int = View.VISIBLE) {
        // Any value other than BUTTON_POSITIVE selects the cancel button. An empty txt keeps the
        // current text and -1 keeps the current color, so opaque white, whose int is -1, cannot be
        // set here. visibility defaults to VISIBLE, so a text-only call also shows a hidden
        // button.
        val button = if (which == DialogInterface.BUTTON_POSITIVE) sureView else cancelView
        if (!TextUtils.isEmpty(txt)) {
            button.text = txt
        }
        if (textColor != -1) {
            button.setTextColor(textColor)
        }
        button.visibility = visibility
        // The divider shows only when both buttons are visible, so hiding either button sets it to
        // GONE.
        dividerView.visibility = if (sureView.visibility == View.VISIBLE && cancelView.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setListener(listener: DialogInterface.OnClickListener?) {
        this.listener = listener
    }

    /**
     * onClick does not dismiss the dialog; the listener gets the dialog and the button constant
     * and decides what to do.
     */
    override fun onClick(view: View) {
        when (view.id) {
            com.bravodex.meetingui.R.id.tvCancel -> {
                listener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
            }
            com.bravodex.meetingui.R.id.tvSure -> {
                listener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
            }
            else -> {}
        }
    }
}
