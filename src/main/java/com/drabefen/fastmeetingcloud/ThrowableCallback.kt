package com.drabefen.fastmeetingcloud

/**
 * Abstract throwable handler; subclasses implement invoke and handleCause, which accepts null.
 */
abstract class ThrowableCallback : (Throwable) -> Unit {

    abstract fun handleCause(cause: Throwable?)

}
