/*
 * Report reasons, each with the type string sent with a report.
 */
package com.syrotra.android.ui.reportpopup

enum class ReportType(val type: String) {
    MESSAGE("message"),
    PHOTO("photo"),
    SPAM("spam"),
    OTHER("other")
}
