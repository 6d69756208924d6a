package com.drabefen.fastmeetingcloud.loginManager

import android.os.Handler
import android.os.Looper

fun <T:Any?> T.checkThread(): Boolean {
    return Thread.currentThread() === Looper.getMainLooper().thread
}

fun <T> T.doNotNull(block: (T) -> Unit): T {
    return this.apply {
        block(this)
    }
}

/**
 * Runs [block] at once when the receiver is `true`; when it is `false`, posts it to [handler].
 */
fun <T> T.doFunc(handler: Handler?, block: ()->Unit) {
    // Only a Boolean receiver does anything; any other type, including null, skips the block
    // without posting it.
    when(this) {
        is Boolean -> {
            if (this) {
                block()
            } else handler?.apply {
                post(object : Runnable {
                    override fun run() {
                        block()
                        // The runnable was posted once, so removing it after it has run changes
                        // nothing queued.
                        removeCallbacks(this)
                    }
                })
            }
        }
    }
}
