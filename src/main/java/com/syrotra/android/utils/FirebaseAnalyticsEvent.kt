package com.syrotra.android.utils

import android.content.Context
import android.os.Bundle
import android.util.Log

/**
 * Analytics events of the app. Firebase Analytics cannot be had here, so each event is written to
 * the log with its parameters.
 */
class FirebaseAnalyticsEvent(private val context: Context) {

    fun sendDirectMessageEventToFirebase() {
        logEvent("direct_message", Bundle())
    }

    fun sendGooglePaymentEventToFirebase(packageId: String, userId: String, email: String, isPromotion: Boolean) {
        logEvent("google_payment", Bundle().apply {
            putString("package_id", packageId)
            putString("user_id", userId)
            putString("email", email)
            putBoolean("is_promotion", isPromotion)
        })
    }

    private fun logEvent(name: String, params: Bundle) {
        Log.i("FirebaseAnalyticsEvent", "${context.packageName}: $name $params")
    }
}
