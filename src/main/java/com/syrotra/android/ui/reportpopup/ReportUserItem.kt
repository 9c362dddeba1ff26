/*
 * One selectable report row: icon resource, type string, label and selection flag.
 */
package com.syrotra.android.ui.reportpopup

data class ReportUserItem(var icon: Int, var type: String, val title: String, var isChecked: Boolean = false)
