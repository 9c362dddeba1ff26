/*
 * Holds a like/pass reply: message, user id and likes remaining.
 */
package com.syrotra.android.model.network

data class LikePassModel(
    var message: String? = null,
    var user_id: String? = null,
    var remain_like: Int,
)
