/*
 * Chat history entry that adds a user id, a user object and a last-message timestamp to a
 * location-keyed chat model. Its identity combines the parent's location with userId.
 */
package com.syrotra.android.model.chat

import com.syrotra.android.model.UserModel
import com.syrotra.android.model.chat.firebase.ChatLocationModel

class HistoryChatModel() : ChatLocationModel() {
    var userId: String? = null
    var user: UserModel? = null
    var lastMessageTimestamp: Long? = null

    /**
     * Two entries are equal only when both are HistoryChatModel with the same location and userId.
     * Changing user or lastMessageTimestamp keeps an entry's place in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HistoryChatModel) return false
        if (!super.equals(other)) return false

        return userId == other.userId
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // The usual 31 multiplier folds userId into the location hash, and a null userId adds 0.
        result = 31 * result + (userId?.hashCode() ?: 0)
        return result
    }
}
