/*
 * Defines a profile record that Room stores as a row of the whoLikeMeModel table and that Gson and
 * Jackson convert to and from JSON.
 */
package com.syrotra.android.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The id is stored in column userId and generated by Room when null on insert; Gson reads and
 * writes summary under key sumary and mutualFriend under _friend, while Jackson writes summary
 * under sumary.
 */
@Entity(tableName = "whoLikeMeModel")
data class WhoLikeMeModel(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "userId") val id: Int?,
    val name: String?,
    val image: String?,
    val height: String?,
    val religion: String?,
    val education: String?,
    val occupation: String?,
    @SerializedName("sumary")
    @get:JsonProperty("sumary")
    val summary: String?,
    val information: String?,
    @SerializedName("_friend")
    val mutualFriend: String?,
    val status: Int?,
    val birthday: String?,
    var country: String?,
    var city: String?,
    var statusLP: Int?,
    var age: String?,
    var firebase_uid: String?,
    var message: String?,
    var isConnected: Boolean?,
    var confirm_flag: Boolean = false
)
