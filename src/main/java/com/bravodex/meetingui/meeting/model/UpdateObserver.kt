/*
 * Forwards the Int that an update emits to an optional ChatModel.OnActionResult with code 0 and an
 * empty message. On failure it reports data 0 rather than null, with code -1 and the error
 * message.
 */
package com.bravodex.meetingui.meeting.model

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class UpdateObserver(private val actionResult: ChatModel.OnActionResult<Int>?) : Observer<Int> {
    override fun onSubscribe(disposable: Disposable) {

    }

    override fun onNext(result: Int) {
        onResult(result)
    }

    fun onResult(result: Int) {
        actionResult?.onActionResult(result, 0, "")
    }

    override fun onError(error: Throwable) {
        actionResult?.onActionResult(0, -1, error.message)
    }

    override fun onComplete() {
    }
}
