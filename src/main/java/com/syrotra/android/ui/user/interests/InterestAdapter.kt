/*
 * Binds each InterestModel to a card showing its title, its icon and its selected state. Glide
 * loads the icon, with the launcher icon as placeholder and error image. Clicks are passed out by
 * position through onItemListener, and the adapter never changes selection itself. Each card's
 * height is derived from the screen width.
 */
package com.syrotra.android.ui.user.interests

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syrotra.android.R
import com.syrotra.android.model.InterestModel
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show

class InterestAdapter(val context: Context, private val listData: List<InterestModel>) : RecyclerView.Adapter<InterestAdapter.ViewHolder>() {
    var onItemListener: ((Int) -> Unit)? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are recycled, so both branches set the background and the check mark; otherwise a
        // reused row could keep stale selected styling.
        val item = listData[position]
        holder.tvTitle.text = item.value
        Glide.with(context).load(item.icon)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.ivItem)

        if (item.selected) {
            holder.rootView.setBackgroundResource(R.drawable.ic_shadow_licked)
            holder.ivChecked.show()
        } else {
            holder.rootView.setBackgroundResource(R.drawable.ic_shadow_normal)
            holder.ivChecked.hide()
        }

        holder.initImage()

        holder.rootView.setOnClickListener {
            // The position is captured at bind time, which works because the owner rebinds after
            // each change.
            onItemListener?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_interest, parent, false), context)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    class ViewHolder(view: View, context: Context) : RecyclerView.ViewHolder(view) {
        val ivItem: ImageView = itemView.findViewById(R.id.ivItem)
        val tvTitle: TextView = itemView.findViewById(R.id.tvItemTitle)
        /**
         * Screen width in pixels, read once per holder.
         */
        val imgWidth = context.resources.displayMetrics.widthPixels
        val rootView: LinearLayout = itemView.findViewById(R.id.layoutRoot)
        val ivChecked: ImageView = itemView.findViewById(R.id.ivChecked)

        fun initImage() {
            // Three items per row across the screen width
            rootView.layoutParams.height = (imgWidth / 3) - 32
        }
    }
}
