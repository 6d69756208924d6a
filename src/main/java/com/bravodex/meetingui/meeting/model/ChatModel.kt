/*
 * Manages a meeting's quick chat messages through a repository. Each repository call runs on the
 * RxJava io scheduler and delivers its result on the Android main thread. onCreate seeds three
 * default messages from string resources, guarded by a preference flag. The load, insert, update
 * and delete methods report to an optional OnActionResult callback, with code 0 for success and -1
 * for an error. Insert reports through the nested InsertObserver, while update and delete use the
 * separate UpdateObserver and DeleteObserver classes.
 */
package com.bravodex.meetingui.meeting.model

import android.content.Context
import com.bravodex.core.data.QuickMessageRepository
import com.bravodex.meetingui.Log
import com.bravodex.meetingui.R
import com.drabefen.fastmeetingcloud.BaseMeetingService
import com.drabefen.fastmeetingcloud.ComponentRegistry
import com.drabefen.fastmeetingcloud.MeetingRoom
import com.drabefen.fastmeetingcloud.LayoutBinding
import com.drabefen.fastmeetingcloud.PreferenceStore
import com.drabefen.fastmeetingcloud.QuickMessage
import com.drabefen.fastmeetingcloud.QuickMessageStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ChatModel(
    meetingRoom: MeetingRoom,
    meetingView: LayoutBinding,
    meetingModel: ComponentRegistry
) :
    BaseMeetingService(meetingRoom, meetingView, meetingModel) {

    val limit = 10
    /**
     * One repository instance is shared by the preload and by the load, insert, update and delete
     * methods of this class.
     */
    private val repository: QuickMessageRepository = QuickMessageStore()

    // Inserts the default quick messages once; a stored flag marks them as done.
    private fun preloadQuickMessages(context: Context) {
        val preferences = PreferenceStore()

        // The flag is checked before any insert, so once it is true this method returns without
        // touching the repository.
        val preloaded = preferences.getBoolean("KEY_CHAT_PRELOADED", false)
        if (preloaded) {
            return
        }
        val defaultMessage1 = context.getString(R.string.meetingui_quick_msg1)
        val defaultMessage2 = context.getString(R.string.meetingui_quick_msg2)
        val defaultMessage3 = context.getString(R.string.meetingui_quick_msg3)

        // With t as the current time in milliseconds, the defaults get ids 1000, 1001 and 1002 and
        // timestamps t, t+1 and t+2, so their ids and times all differ.
        val timestamp = System.currentTimeMillis()
        val message1 =
            QuickMessage(1000L, defaultMessage1, timestamp)
        val message2 = QuickMessage(
            1000L + 1,
            defaultMessage2,
            timestamp + 1
        )
        val message3 = QuickMessage(
            1000L + 2,
            defaultMessage3,
            timestamp + 2
        )

        // The List<Long> that the insert emits is only logged here; nothing else reads it.
        repository.insert(message1, message2, message3).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                io.reactivex.Observer<List<Long>> {

                override fun onSubscribe(disposable: Disposable) {
                    Log.error(logTag, "preloaded insert onSubscribe")
                }

                override fun onNext(result: List<Long>) {
                    Log.error(logTag, "preloaded insert onComplete:$result")
                }

                override fun onError(error: Throwable) {
                    Log.error(logTag, "preloaded insert onError:${error.message}")
                }

                override fun onComplete() {
                    Log.error(logTag, "preloaded insert onComplete")
                    // The flag is written only on completion, so after onError it stays false and
                    // the next onCreate tries the insert again.
                    preferences.putBoolean("KEY_CHAT_PRELOADED", true)
                }

            })
    }

    override fun onCreate() {
        super.onCreate()
        Log.debug(logTag, "ChatModel#onCreate")
        // super.onCreate runs first, and the host activity serves as the Context for reading the
        // string resources.
        preloadQuickMessages(host.activity)

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.debug(logTag, "ChatModel#onDestroy")
    }

    /**
     * Each emitted list goes to actionResult with code 0 and "success", and an error gives null
     * data, code -1 and the error message. With a null actionResult, the query still runs but its
     * results are dropped.
     */
    fun loadQuickMessages(actionResult: OnActionResult<List<QuickMessage>>?) {
        Log.debug(logTag, "getQuickMessages")
        repository.getQuickMessages().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                io.reactivex.Observer<List<QuickMessage>> {
                override fun onSubscribe(disposable: Disposable) {
                }

                override fun onNext(result: List<QuickMessage>) {
                    actionResult?.onActionResult(result, 0, "success")
                }

                override fun onError(error: Throwable) {
                    Log.debug(logTag, "getQuickMessage#onError:${error.message}")
                    actionResult?.onActionResult(null, -1, error.message)
                }

                override fun onComplete() {
                    Log.debug(logTag, "getQuickMessages#onComplete")
                }
            })
    }

    /**
     * This model is passed to InsertObserver only so that its completion log can use the model's
     * logTag.
     */
    fun insertQuickMessage(msg: QuickMessage, actionResult: OnActionResult<List<Long>>?) {
        repository.insert(msg).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(InsertObserver(actionResult, this))
    }

    fun updateQuickMessage(msg: QuickMessage, actionResult: OnActionResult<Int>?) {
        repository.update(msg).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(UpdateObserver(actionResult))
    }

    fun deleteQuickMessage(msg: QuickMessage, actionResult: OnActionResult<Int>?) {
        repository.delete(msg).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeleteObserver(actionResult))
    }

    /**
     * Reports the emitted id list with code 0 and "success", or null data with -1 and the error
     * message on failure; onSubscribe and onComplete never call actionResult.
     */
    class InsertObserver(
        private val actionResult: OnActionResult<List<Long>>?,
        private val model: ChatModel
    ) : Observer<List<Long>> {
        override fun onSubscribe(disposable: Disposable) {

        }

        override fun onNext(result: List<Long>) {
            actionResult?.onActionResult(result, 0, "success")
        }

        override fun onError(error: Throwable) {
            actionResult?.onActionResult(null, -1, error.message)
        }

        override fun onComplete() {
            Log.debug(model.logTag, "insert complete")

        }
    }

    /**
     * In the callbacks shown, code 0 means success and -1 means failure, and on failure msg
     * carries the throwable's message, which may be null.
     */
    interface OnActionResult<T> {

        fun onActionResult(data: T?, code: Int, msg: String?)
    }
}
