/*
 * Message kinds, each paired with the string stored in a message's type field.
 */
package com.syrotra.android.ui.chatspage

enum class MessageType(val value: String) {
    PHOTO("photo"),
    STICKER("sticker"),
    TEXT("text"),
    PLACE_HOLDER("placeholder")
}
