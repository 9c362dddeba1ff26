/*
 * Immutable value holding a notification's id, title, subtitle and description text.
 */
package com.syrotra.android.model

data class NotificationEvent(
    val id: Int,
    val title: String,
    val subTitle: String,
    val description: String
)
