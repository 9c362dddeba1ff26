/*
 * Holds a promotion's start and end times, both kept as plain strings.
 */
package com.syrotra.android.model

data class PromotionInfo(val startAt: String, val endAt: String)
