/*
 * Request body pairing the reported user's id with a message.
 */
package com.syrotra.android.model

data class ReportModel(
    var report_to_user_id: Int,
    val message: String,
)
