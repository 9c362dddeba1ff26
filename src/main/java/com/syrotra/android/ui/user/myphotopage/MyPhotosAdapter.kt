/*
 * Shows one slot per PhotoInfo entry: a slot with a non-empty url loads that image with Glide and
 * shows a delete button, and a slot with an empty url shows an add-photo panel instead. The
 * ViewHolder sizes each item from the screen width. Clicks on either control go to the listener
 * passed to setListener, with the current adapter position.
 */
package com.syrotra.android.ui.user.myphotopage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syrotra.android.R
import com.syrotra.android.model.PhotoInfo
import com.syrotra.android.utils.onItemClickOptionListenner

import java.util.ArrayList

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.list_my_photo_item.view.*

@Suppress("DEPRECATION")
class MyPhotosAdapter(val context: Context, val listImage: ArrayList<PhotoInfo>) :
    RecyclerView.Adapter<MyPhotosAdapter.ViewHolder>() {

    // Stays null until setListener is called; clicks before that do nothing because every call
    // goes through ?.
    private var listener: onItemClickOptionListenner? = null

    // Looks up the item views once per holder and reads the screen width at that time.
    class ViewHolder(view: View, context: Context) : RecyclerView.ViewHolder(view) {
        val ivItem: ImageView = view.iv_item
        val ll_add_photo: LinearLayout = view.ll_add_photo
        val clItem: ConstraintLayout = view.cl_item
        val iv_delete: ImageView = view.iv_delete

        val imgWidth = context.resources.displayMetrics.widthPixels

        // Item height is 70% of the screen width
        fun initImage() {
            // On a screen 1080 pixels wide this gives 1080 * 0.7 = 756 pixels.
            clItem.layoutParams.height = (imgWidth * 0.7).roundToInt()
        }
    }

    fun setListener(listenner: onItemClickOptionListenner) {
        listener = listenner
    }

    // Each bind resets visibility and click handlers, because recycled holders still carry the
    // state of the slot they showed before.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (listImage.size > 0) {
            holder.initImage()
            val url = listImage[position].url
            // An empty url marks a free slot; the image view is made INVISIBLE, so it keeps its
            // space, while the add panel is shown.
            if (url.isNotEmpty()) {
                Glide.with(context).load(url).into(holder.ivItem)
                holder.iv_delete.visibility = View.VISIBLE
                holder.ivItem.visibility = View.VISIBLE
                holder.ll_add_photo.visibility = View.GONE

                holder.iv_delete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // adapterPosition is read when the click happens, not at bind time, so it
                        // follows items that have moved; this click passes 1 as a second argument,
                        // while the add-photo click passes the position alone.
                        listener?.onClick(holder.adapterPosition, 1)
                    }
                })
            } else {
                holder.iv_delete.visibility = View.GONE
                holder.ivItem.visibility = View.INVISIBLE
                holder.ll_add_photo.visibility = View.VISIBLE

                holder.ll_add_photo.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onClick(holder.adapterPosition)
                    }
                })

            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The view is not attached to the parent here (false); RecyclerView attaches it itself.
        val view = LayoutInflater.from(this.context).inflate(
            R.layout.list_my_photo_item, parent, false
        )
        return ViewHolder(view, context)

    }

    override fun getItemCount() = listImage.size

}
