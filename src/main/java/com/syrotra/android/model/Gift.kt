package com.syrotra.android.model

data class Gift(val dm: Int, val discovers: Int, val likes: Int)
