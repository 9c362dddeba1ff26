/*
 * Holds a single optional message string as its only field.
 */
package com.syrotra.android.model

data class UpdateLoginModel(
    var message: String?
)
