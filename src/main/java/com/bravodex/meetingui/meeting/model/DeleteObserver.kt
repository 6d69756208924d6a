/*
 * Forwards the Int that a delete emits to an optional ChatModel.OnActionResult. Success gives code
 * 0 and an empty message, and failure gives null data, code -1 and the error message.
 */
package com.bravodex.meetingui.meeting.model

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DeleteObserver(private val actionResult: ChatModel.OnActionResult<Int>?) : Observer<Int> {
    override fun onSubscribe(disposable: Disposable) {

    }

    override fun onNext(result: Int) {
        onResult(result)
    }

    fun onResult(result: Int) {
        actionResult?.onActionResult(result, 0, "")
    }

    override fun onError(error: Throwable) {
        actionResult?.onActionResult(null, -1, error.message)
    }

    override fun onComplete() {

    }
}
