/*
 * Lists three states an event can be in: inactive, active or done showing.
 */
package com.syrotra.android.ui.home

enum class EventState {
    INACTIVE,
    ACTIVE,
    DONE_SHOWING;
}
