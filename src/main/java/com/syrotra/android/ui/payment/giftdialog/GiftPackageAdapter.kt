/*
 * Binds gift entries into cards sized to a third of the usable screen width and forwards taps to
 * one listener as (position, 0). selectIsBestValue uses the same listener to announce a default
 * choice, so setListener has to be called first.
 */
package com.syrotra.android.ui.payment.giftdialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.syrotra.android.R
import com.syrotra.android.model.gift.GiftModel
import com.syrotra.android.utils.extension.dpToPx
import com.syrotra.android.utils.onItemClickOptionListenner

class GiftPackageAdapter(val context: Context, private val listData: List<GiftModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var listener: onItemClickOptionListenner? = null

    fun setListener(listenner: onItemClickOptionListenner) {
        this.listener = listenner
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_gift_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (listData.isNotEmpty()) {
            val item = listData[position]
            val viewHolder = holder as ViewHolder
            viewHolder.apply {
                this.tvName.text = item.name
                this.tvValue.text = "${item.value} coin"
                this.ivItem.setImageResource(R.mipmap.ic_launcher)
                initImage()
                // The handler captures the position at bind time, so a tap reports the index the
                // row had when it was last bound.
                itemView.setOnClickListener {
                    this@GiftPackageAdapter.listener?.let { it ->
                        it.onClick(position, 0)
                    }
                }
            }

        }
    }


    override fun getItemCount(): Int {
        return listData.size
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvValue = view.findViewById<TextView>(R.id.tv_item_value)
        val tvName = view.findViewById<TextView>(R.id.tv_item_name)
        val ivItem = view.findViewById<ImageView>(R.id.iv_item)
        val clItem = view.findViewById<ConstraintLayout>(R.id.cl_item)
        /**
         * The usable width is the screen width minus what dpToPx(60f) returns; for example, 1080px
         * minus 180px leaves 900px.
         */
        val imgWidth: Float =
            view.context.resources.displayMetrics.widthPixels.toFloat() - view.context.dpToPx(
                60f
            )


        fun initImage() {
            // Each card gets a third of imgWidth, so 900px gives 300px-wide items; the width is
            // taken per holder from the current display metrics.
            this.clItem.layoutParams.width = (imgWidth / 3).toInt()
        }
    }


    // Reports the last best-value item (or the first item if none) to the listener
    fun selectIsBestValue(){
        // bestIndex starts at 0, so the first item is reported when nothing is flagged; flags at
        // indices 1 and 3 give 3.
        var bestIndex = 0
        listData.forEachIndexed { index, giftModel ->
            if (giftModel.isBestValue){
                bestIndex = index
            }
        }
        this@GiftPackageAdapter.listener?.let { it ->
            it.onClick(bestIndex, 0)
        }
    }
}
