/*
 * A RecyclerView adapter that shows sticker images from the link of each StickersData item.
 * setData swaps the whole list and redraws every row. A tap reports only the item's position, so
 * the listener must look the sticker up in the list it passed in.
 */
package com.syrotra.android.ui.chatspage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.syrotra.android.R
import com.syrotra.android.utils.onItemClickListenner
import com.syrotra.android.utils.room.entity.StickersData

class StickersAdapter : RecyclerView.Adapter<StickersAdapter.StickerViewHolder>() {

    private var mListener: onItemClickListenner? = null
    private var mData = ArrayList<StickersData>()

    fun setData(list: ArrayList<StickersData>) {
        // The caller's list itself is kept, not a copy. Changing it later without calling setData
        // leaves the rows out of sync.
        mData = list
        notifyDataSetChanged()
    }

    fun setListener(listener: onItemClickListenner) {
        mListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_item_sticker, parent, false)
        return StickerViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val data = mData[position]
        // Glide tied to the item view cancels the previous load when a holder is recycled. This
        // keeps a stale image from landing on a reused row.
        Glide.with(holder.itemView).load(data.link).into(holder.img)
        holder.img.setOnClickListener {
            if (mListener != null)
            {
                // The position is read at tap time, so it reflects moves since binding. It can be
                // RecyclerView.NO_POSITION (-1) when the row is being removed.
                mListener?.onClick(holder.adapterPosition)
            }
        }
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: ImageView = itemView.findViewById(R.id.adapterItemSticker_img)
    }

}
