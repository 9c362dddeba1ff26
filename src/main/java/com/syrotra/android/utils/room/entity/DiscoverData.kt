/*
 * Holds one discover profile read from JSON, with its `_questions` text turned into a list of
 * `QuickAnswerModel` entries by `getListQuestion` when asked.
 */
package com.syrotra.android.utils.room.entity

import com.syrotra.android.model.QuickAnswerModel
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * JSON properties with no matching field are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class DiscoverData(
    var id: Int,
    var name: String?,
    var email: String?,
    var image: String?,
    var gender: Int?,
    var token: String?,
    var firebase_uid: String?,
    var country: String?,
    var city: String?,
    var _friend: String?,
    var language: String?,
    var height: String?,
    var education: String?,
    var occupation: String?,
    var employer: String?,
    var sumary: String?,
    var information: String?,
    var religion: String?,
    var birthday: String?,
    var point: Int?,
    var isLiked: Boolean = false,
    var isLiked_: Int = 0,
    var isBlur: Boolean = false,
    var isDirected: Boolean = false,
    var isDirected_: Int = 0,
    var isLikedYou: Boolean = false,
    var type: String?,
    var btnFunc: String?,
    var _interests: String?,
    var isConnected: Boolean = false,
    var _questions: String?,
    var message: String?,
    var confirm_flag: Boolean = false
) {
    /**
     * Parses `_questions` again on every call and keeps no cached result, so a change to
     * `_questions` shows in the next call; `limit` is passed through unchanged, defaulting to -1.
     */
    fun getListQuestion(limit: Int = -1): List<QuickAnswerModel> {
        return QuickAnswerModel.getListQuestion(_questions, limit)
    }
}
