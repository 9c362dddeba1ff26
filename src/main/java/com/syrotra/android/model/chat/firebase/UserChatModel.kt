/*
 * Mutable chat user record whose generated equality compares all four properties.
 */
package com.syrotra.android.model.chat.firebase

data class UserChatModel(
    var uid: String,
    var username: String,
    var email: String,
    var online: Boolean
)
