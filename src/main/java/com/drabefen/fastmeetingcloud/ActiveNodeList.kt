/*
 * Keeps a circular list whose head is itself and always reports an active state. describeWithState
 * walks from the head's next node back to the head, printing only JobListNode entries,
 * comma-separated, inside "List{state}[...]".
 */
package com.drabefen.fastmeetingcloud

import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.internal.LockFreeLinkedListNode

class ActiveNodeList : LinkedListHead(),
    Incomplete {

    override val isActive: Boolean get() = true

    override val list: ActiveNodeList get() = this

    fun describeWithState(state: String) = buildString {
        append("List{")
        append(state)
        append("}[")

        var first = true
        var node = next as LockFreeLinkedListNode

        while (node != this@ActiveNodeList) {
            if (node is JobListNode) {
                if (first) first = false else append(", ")
                append(node)
            }

            node = node.nextNode
        }

        append("]")
    }

    override fun toString() = super.toString()

}
