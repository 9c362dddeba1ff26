package com.syrotra.android.utils.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Data class equality compares id, link and name together.
 */
@Entity(tableName = "stickersData")
data class StickersData(
    @PrimaryKey var id: Int,
    var link: String,
    // The sticker's package, which StickersDao.getPackage reads as "parent".
    @ColumnInfo(name = "parent") var name: String
)
