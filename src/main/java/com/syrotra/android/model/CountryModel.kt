package com.syrotra.android.model

data class CountryModel(val name: String, val code: String)
