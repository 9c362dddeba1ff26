/*
 * Holds the title, icon and container views of one report row, so ListReportAdapter looks them up
 * only once per inflated view.
 */
package com.syrotra.android.ui.reportpopup

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syrotra.android.R

class ViewHolder(val view: View) {
    var tvTitle: TextView = view.findViewById(R.id.tv_title)
    var ivIcon: ImageView = view.findViewById(R.id.iv_icon)
    var llItem: LinearLayout = view.findViewById(R.id.ll_item)
}
