package com.syrotra.android.temp

/**
 * City object
 */
data class City(
    val geoname_id: Long,
    val name: String,
    val lat: Float,
    val lon: Float,
    val country: String,
    val iso2: String,
    val type: String,
    val population: Long
)
