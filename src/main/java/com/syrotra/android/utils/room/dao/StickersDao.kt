/*
 * Room DAO over two tables: stickersData, read whole, by id or by parent name, and whoLikeMeModel,
 * counted, looked up and cleared by userId; both inserts overwrite an existing row.
 */
package com.syrotra.android.utils.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.utils.room.entity.StickersData

@Dao
interface StickersDao {
    @Query("SELECT * FROM stickersData")
    fun getAll(): List<StickersData>

    @Query("SELECT * FROM stickersData WHERE id = :id")
    fun getOneSticker(id: Int) : StickersData

    @Query("SELECT * FROM stickersData WHERE parent=:name")
    fun getPackage(name:String): List<StickersData>

    /**
     * REPLACE swaps out any row with the same primary key, so re-adding a sticker updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addSticker(stickers:StickersData)

    @Query("SELECT * FROM whoLikeMeModel")
    fun getWhoLikeMe(): List<WhoLikeMeModel>

    @Query("SELECT COUNT(*) FROM whoLikeMeModel")
    fun whoLikeMeUserCount(): Int

    @Query("SELECT * FROM whoLikeMeModel WHERE userId = :userId")
    fun findWhoLikeMeUser(userId: Int): WhoLikeMeModel?

    @Query("DELETE FROM whoLikeMeModel WHERE userId = :userId")
    fun removeWhoLikeMeUser(userId: Int)

    /**
     * Empties the whole table, not one user.
     */
    @Query("DELETE FROM whoLikeMeModel")
    fun deleteWhoLikeMe()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addWhoLikeMe(whoLikeMe: WhoLikeMeModel)
}
