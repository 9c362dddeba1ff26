/*
 * Lists pending purchases in a RecyclerView. Each row shows its SKU title and price, and a tap on
 * the row passes that purchase to onProductClicked. The list is fixed at construction, and the
 * adapter has no method to replace or update it.
 */
package com.syrotra.android.ui.payment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syrotra.android.R
import com.syrotra.android.model.PurchasePending

class PurchasesAdapter(
    private val list: List<PurchasePending>,
    private val onProductClicked: (PurchasePending) -> Unit
)
    : RecyclerView.Adapter<PurchasesAdapter.ViewHolder>() {

    /**
     * Row count equals the list size; an empty list shows no rows.
     */
    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(
            inflater.inflate(
                R.layout.item_purchase_pending_layout,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When skuDetails is null, the row's views and click listener are left untouched in this
        // call.
        list[position].skuDetails?.run {
            holder.tvTitle.text = title
            holder.tvPrice.text = price
            holder.llClickItem.setOnClickListener {
                // Looks up the item by the position captured at bind time.
                onProductClicked(list[position])
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvPrice = view.findViewById<TextView>(R.id.tv_price)
        val tvStatus = view.findViewById<TextView>(R.id.tv_status)
        val llClickItem = view.findViewById<LinearLayout>(R.id.ll_item_click)
    }
}
