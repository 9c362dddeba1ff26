package com.syrotra.android.model

data class CityModel(val name: String)
