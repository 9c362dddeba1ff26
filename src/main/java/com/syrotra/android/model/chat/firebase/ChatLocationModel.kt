/*
 * Open base for chat records whose equality and hash depend only on location, so isDisabled
 * changes never affect identity.
 */
package com.syrotra.android.model.chat.firebase

open class ChatLocationModel() {
    var location: String? = null
    var isDisabled: Boolean? = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatLocationModel) return false

        return location == other.location
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode returns 0 when location is null.
        return location.hashCode()
    }
}
