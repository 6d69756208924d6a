/*
 * Base for login flow steps: runTask stores taskId and action, then hands them to the subclass's
 * runTaskInner, which makes network calls through doWork. doWork moves subscription off the main
 * thread, optionally observes on the given scheduler, and adds each subscription to disposables so
 * that cancel disposes them together. getRequestCode maps errors to request codes before they
 * reach the caller's onError. checkResult sends a null response to onBlockFailed and otherwise
 * passes step, taskId and action to complete.
 */
package com.drabefen.sdk.flow.tasks

import android.os.Looper
import android.util.Log
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Scheduler
import com.drabefen.sdk.FastMeetingSDK
import com.drabefen.sdk.annotation.FsProcessStep
import com.drabefen.sdk.fastmeeting.LoginManagerCallback
import com.drabefen.sdk.fastmeeting.Request
import com.drabefen.sdk.flow.FlowResultListener
import com.drabefen.sdk.flow.MeetingProFlowResultListener
import com.drabefen.sdk.kit.http.BaseObserver
import com.drabefen.sdk.repository.BaseResponse
import com.drabefen.sdk.repository.NetRepository
import io.reactivex.disposables.Disposable
import java.net.HttpURLConnection

abstract class LoginBaseTask(private val uiSchedulers: Scheduler?) {

    protected val taskName = this::class.simpleName

    /**
     * Every subscription made through doWork is added here. Once cancel has disposed the
     * CompositeDisposable, it disposes any later-added subscription at once, so a cancelled task
     * cannot start new requests.
     */
    protected var disposables = CompositeDisposable()

    protected val resultListener: FlowResultListener =
        MeetingProFlowResultListener(FastMeetingSDK.getInstance().context)

    protected var repository: NetRepository? = NetRepository()

    protected fun getCloudRepository(): NetRepository? = repository

    protected var taskId: Long = -1L
    protected var action: Long = -1L

    /**
     * Null until the platform type is known; subclasses set it from responses, and it may be read
     * from other threads.
     */
    @Volatile
    var isPublicServer: Boolean? = null

    abstract fun runTaskInner(taskId: Long = -1L, action: Long = -1L)

    protected fun <M : BaseResponse<*>> M?.checkResult(
        loginManagerCallback: LoginManagerCallback,
        fsProcessStep: FsProcessStep,
        taskId: Long = -1L,
        action: Long = -1L,
        complete: (step: FsProcessStep, taskId: Long, action: Long) -> Unit) {
        if (this == null) {
            loginManagerCallback.onBlockFailed(fsProcessStep, taskId = taskId, action = action)
            return
        }
        complete(fsProcessStep, taskId, action)
    }

    /**
     * Java-callable form of the extension above, taking the response as a plain argument.
     */
    @JvmName("checkResponse")
    protected fun <M : BaseResponse<*>> checkResult(
        response: M?, loginManagerCallback: LoginManagerCallback, fsProcessStep: FsProcessStep,
        taskId: Long, action: Long, complete: (step: FsProcessStep, taskId: Long, action: Long) -> Unit
    ) = response.checkResult(loginManagerCallback, fsProcessStep, taskId, action, complete)

    fun cancel() {
        disposables.dispose()
    }

    fun runTask(taskId: Long = -1L, action: Long = -1L) {
        this.taskId = taskId
        this.action = action
        Log.e(taskName, "$taskName:::runTask-->taskId=$taskId--action=$action")
        runTaskInner(taskId, action)
    }

    fun <T : Any, R : Observable<T>> R.doWork(
        onError: (t: Throwable?, errCode: Int) -> Unit = { t, errCode -> },
        onNext: (t: T) -> Unit = { t -> }
    ) {
        var rxUi: Observable<T> = this
        // Subscription moves to the io scheduler only when called from the main thread; from any
        // other thread the source subscribes on the calling thread unless it sets its own
        // scheduler.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            rxUi = this.subscribeOn(Schedulers.io())
        }
        // Without uiSchedulers, callbacks run on whichever thread the source emits on.
        uiSchedulers?.let { rxUi = rxUi.observeOn(it) }
        rxUi.subscribe(object : BaseObserver<T>() {
            override fun onNext(data: T) {
                onNext.invoke(data)
            }

            override fun onError(throwable: Throwable?, code: Int) {
                onError.invoke(throwable, getRequestCode(throwable, code))
            }

            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
        })
    }

    @JvmName("doWorkOn")
    fun <T : Any> doWork(
        flowable: Observable<T>, onError: (t: Throwable?, errCode: Int) -> Unit, onNext: (t: T) -> Unit
    ) = flowable.doWork(onError, onNext)

    /**
     * A 403 HTTP code takes precedence over the message; otherwise the message picks the code, and
     * an empty or unmatched message gives NETERROR. For example, code 500 with message
     * INVALID_GRANT yields Request.RequestCode.INVALID_GRANT.
     */
    fun getRequestCode(throwable: Throwable?, httpCode: Int): Int {
        return when {
            httpCode == HttpURLConnection.HTTP_FORBIDDEN -> httpCode
            throwable?.message.isNullOrEmpty() -> Request.RequestCode.NETERROR
            throwable?.message == Request.RequestMessage.INVALID_GRANT -> Request.RequestCode.INVALID_GRANT
            throwable?.message == Request.RequestMessage.INVALID_SMS_CODE -> Request.RequestCode.INVALID_SMS_CODE
            else -> Request.RequestCode.NETERROR
        }
    }
}
