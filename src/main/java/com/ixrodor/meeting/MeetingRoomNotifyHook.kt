/*
 * Base for activity-bound hooks that may take over meeting notifications: hookMethod either hands
 * a copy of the arguments to a subclass's hookInner or calls the callback with 0 directly. It
 * registers itself on the activity's lifecycle at construction and removes itself at ON_DESTROY.
 */
package com.ixrodor.meeting

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * 会中通知钩子
 * @param context 当前页面
 * @param canHook 是否启用钩子
 */
abstract class MeetingRoomNotifyHook(
    val context: AppCompatActivity,
    private val canHook: Boolean = true
) : LifecycleObserver {

    init {
        context.lifecycle.addObserver(this)
    }

    /**
     * @param methodName 通知方法名
     * @param args 方法对应的参数
     * @param block 通知方法回调
     * @return false 拦截，true 不拦截
     */
    protected abstract fun hookInner(methodName: String, args: Array<Any>, block: (Int) -> Unit): Boolean

    open fun childOnDestroy() {

    }

    fun hookMethod(methodName: String, args: Array<Any>, block: (Int) -> Unit) {
        if (canHook) {
            // When hookInner returns false, the subclass owns the callback and hookMethod does not
            // call it.
            val inner = hookInner(methodName, args.copyOf(), block)
            if (inner) {
                block.invoke(0)
            }
        } else {
            block.invoke(0)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        context.lifecycle.removeObserver(this)
    }
}
