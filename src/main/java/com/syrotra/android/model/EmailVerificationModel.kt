package com.syrotra.android.model

data class EmailVerificationModel(val result: Boolean?)
