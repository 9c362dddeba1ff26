package com.syrotra.android.temp

/**
 * Temperature object for day, min, eve, etc.
 */
data class Temperature(
    val day: Float,
    val min: Float,
    val max: Float,
    val night: Float,
    val eve: Float,
    val morn: Float
)
