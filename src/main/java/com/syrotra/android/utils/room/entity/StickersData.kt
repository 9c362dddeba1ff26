package com.syrotra.android.utils.room.entity

/**
 * Data class equality compares id, link and name together.
 */
data class StickersData(
    var id: Int,
    var link: String,
    var name: String
)
