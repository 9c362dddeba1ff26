package com.syrotra.android.temp

/**
 * Weather object of a Forecast
 */
data class Weather(
    val id: Int,
    val main: String,
    val description: String,
    val icon: String
)
