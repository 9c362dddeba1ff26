/*
 * Message model extended with a messageId that alone defines equality and hashing.
 */
package com.syrotra.android.model.chat

import com.syrotra.android.model.chat.firebase.MessageModel

class MessageChatModel() : MessageModel() {
    var messageId: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so subclasses never compare equal, and the inherited
        // fields are not compared.
        if (javaClass != other?.javaClass) return false
        other as MessageChatModel

        return if (messageId != other.messageId) {
            false
        } else true
    }

    override fun hashCode(): Int {
        // A null messageId hashes to 0, which fits equals treating two null ids as equal.
        return messageId?.hashCode() ?: 0
    }
}
