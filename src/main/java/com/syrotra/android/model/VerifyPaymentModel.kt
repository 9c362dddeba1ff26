/*
 * Pairs a boolean success flag with a message string as an immutable value.
 */
package com.syrotra.android.model

data class VerifyPaymentModel(val success: Boolean, val message: String)
