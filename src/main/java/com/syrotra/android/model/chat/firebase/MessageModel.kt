package com.syrotra.android.model.chat.firebase

/**
 * A chat message as stored in the Firebase database; timestamp is in seconds.
 */
open class MessageModel {
    var content: String? = null
    var fromID: String? = null
    var toID: String? = null
    var seen: Boolean? = null
    var timestamp: Long? = null
    var type: String? = null
    var width: Int? = null
    var height: Int? = null
}
