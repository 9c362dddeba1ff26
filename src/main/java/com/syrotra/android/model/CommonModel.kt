package com.syrotra.android.model

data class CommonModel(val message: String?)
