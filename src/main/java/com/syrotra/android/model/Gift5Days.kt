package com.syrotra.android.model

/**
 * "surprise" of the login response: the day reached in the five-day login reward and its gift.
 */
data class Gift5Days(val day: Int, var gift: Gift?)
