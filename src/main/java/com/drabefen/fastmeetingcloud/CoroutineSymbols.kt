package com.drabefen.fastmeetingcloud

import kotlin.jvm.JvmField

/**
 * Shared marker objects. Each is one instance, so a marker cannot be confused with a real value.
 */
object CoroutineSymbols {
    // Marker standing in for a null value
    @JvmField
    val NULL_SYMBOL = NamedSymbol("NULL")

    // Marker for a value that has not been set yet
    @JvmField
    val UNINITIALIZED_SYMBOL = NamedSymbol("UNINITIALIZED")

    // Marker for completion
    @JvmField
    val DONE_SYMBOL = NamedSymbol("DONE")

}
