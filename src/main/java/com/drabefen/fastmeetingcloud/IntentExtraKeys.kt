/*
 * Intent extra keys under which the presenter stores name and room.
 */
package com.drabefen.fastmeetingcloud

object IntentExtraKeys {

    const val EXTRA_NAME = "name"

    const val EXTRA_ROOM_ID = "roomId"

}
