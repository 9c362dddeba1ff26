package com.syrotra.android.temp

/**
 * ForecastData object including Forecast data
 */
data class ForecastData(
    val city: City,
    val list: List<Forecast>
)
