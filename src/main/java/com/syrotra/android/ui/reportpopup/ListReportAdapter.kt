/*
 * Turns the report reasons into ListView rows, showing each item's icon and title. Recycled rows
 * keep their ViewHolder in the view tag, so the child lookups happen once per inflated row. The
 * list is read on every getView, so the caller must call notifyDataSetChanged after changing
 * isChecked.
 */
package com.syrotra.android.ui.reportpopup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.syrotra.android.R

class ListReportAdapter(private val context: Context, private val dataSource: ArrayList<ReportUserItem>) : BaseAdapter() {

    private val inflater: LayoutInflater
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): ReportUserItem {
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        // Rows are identified by position, since items have no id of their own.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val vh: ViewHolder
        // Inflates a new row only when there is no recycled view to reuse.
        if (convertView == null) {
            view = inflater.inflate(R.layout.layout_report_item, parent, false)
            vh = ViewHolder(view)
            view.tag = vh
        } else {
            view = convertView
            vh = view.tag as ViewHolder
        }

        val itemReport = getItem(position)

        vh.ivIcon.setImageResource(itemReport.icon)
        vh.tvTitle.text = itemReport.title

        // Both branches set a background, because a recycled row may still show the previous
        // item's checked state.
        if (itemReport.isChecked) {
            vh.llItem.setBackgroundResource(R.drawable.bg_oval_gray_gray)
        } else {
            vh.llItem.setBackgroundResource(R.drawable.bg_oval_trans_border_gray)
        }

        return view
    }

}
