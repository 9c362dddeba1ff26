package com.syrotra.android.model

class Error(var code: Int? = null, var message: String? = null)
