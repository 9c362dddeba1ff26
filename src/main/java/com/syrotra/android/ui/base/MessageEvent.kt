package com.syrotra.android.ui.base

/**
 * EventBus payload: content is whatever the poster attaches (a View, an Int, a DiscoverData).
 */
class MessageEvent(val type: MessageEventType, val content: Any? = null)
