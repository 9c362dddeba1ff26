/*
 * Backs a filterable list of countries with the same flow as the city adapter. Rows, items and
 * count come from currentList. performFiltering derives a new list from the full mList on
 * Android's filter worker thread. publishResults assigns it on the UI thread and notifies
 * observers so the view is redrawn.
 */
package com.syrotra.android.ui.locationpage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.syrotra.android.R
import com.syrotra.android.model.CountryModel
import com.syrotra.android.utils.extension.like

class CountryAdapter(context: Context, private val layoutResource: Int, private val mList: MutableList<CountryModel>)
    : ArrayAdapter<CountryModel>(context, layoutResource, mList), Filterable {

    /**
     * Starts as the full list and is only ever rebuilt from mList, so clearing the query always
     * recovers every country.
     */
    private var currentList : List<CountryModel> = mList

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val rowView = LayoutInflater.from(context).inflate(layoutResource, parent, false)
        // The position must fall inside the list from the most recent publishResults, not inside
        // mList.
        val item = currentList[position]
        val text_name: TextView = rowView.findViewById(R.id.adapterItemLocation_name)

        text_name.text = item.name

        return rowView
    }

    override fun getItem(position: Int): CountryModel {
        return currentList[position]
    }

    override fun getCount(): Int {
        return currentList.size
    }

    override fun getFilter(): Filter {
        return object: Filter() {
            override fun publishResults(p0: CharSequence?, filterResults: FilterResults) {
                // Safe to cast only because performFiltering sets values to a list in both
                // branches.
                @Suppress("UNCHECKED_CAST")
                currentList = filterResults.values as List<CountryModel>
                notifyDataSetChanged()
            }

            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // Lowercasing both the query and each name makes the like comparison ignore case;
                // for example, 'Fr' becomes 'fr'.
                val query = charSequence?.toString()?.toLowerCase()
                var result = FilterResults()
                // An empty or null query publishes mList itself, so the adapter shows every
                // country again.
                result.values = if (query == null || query.isEmpty()) {
                    mList
                } else {
                    val filterMutableList = arrayListOf<CountryModel>()
                    mList.forEach {
                        if (it.name.toLowerCase().like(query)) {
                            filterMutableList.add(it)
                        }
                    }
                    filterMutableList
                }
                return result
            }
        }
    }

    /**
     * Returns the row position, which is not a stable id: it shifts whenever the filtered list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
