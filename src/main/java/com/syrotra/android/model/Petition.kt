/*
 * Holds the status string and message text for a petition.
 */
package com.syrotra.android.model

data class Petition(val status: String, val message: String)
