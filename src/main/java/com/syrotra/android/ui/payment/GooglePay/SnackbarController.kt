/*
 * Wraps a view so callers can show short Snackbar messages anchored to it.
 */
package com.syrotra.android.ui.payment.GooglePay

import android.view.View
import com.google.android.material.snackbar.Snackbar

class SnackbarController(val view: View) {
    fun show(message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }
}
