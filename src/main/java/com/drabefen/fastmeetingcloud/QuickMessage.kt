package com.drabefen.fastmeetingcloud

// Quick message entry with its last modification time
data class QuickMessage(
    var id: Long,
    var message: String,
    var modifyTime: Long
)
