package com.syrotra.android.ui.base

enum class MessageEventType {
    BACK_CLICKED,
    DETAIL_DISCOVER_LIKE_ACTION,
    DETAIL_DISCOVER_DISLIKE_ACTION
}
