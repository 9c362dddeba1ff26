/*
 * Immutable record of a message text, two nullable ids and a count.
 */
package com.syrotra.android.model.chat

data class DirectMessageModel (
    val message: String,
    val user_id: String?,
    val direct_message_to_id: String?,
    val remain_direct_message: Int
)
