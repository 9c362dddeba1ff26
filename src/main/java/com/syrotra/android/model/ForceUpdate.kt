package com.syrotra.android.model

/**
 * "buildNum" of the login response: the latest Android version and whether it is required.
 */
data class ForceUpdate(val android: String, val forceUpgrade: Boolean)
