/*
 * Private singleton pending state whose string form is "Active".
 */
package com.drabefen.fastmeetingcloud

private object ActiveState : PendingState {

    override fun toString(): String = "Active"

}
