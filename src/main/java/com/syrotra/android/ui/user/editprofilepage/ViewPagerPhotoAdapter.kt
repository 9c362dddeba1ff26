/*
 * Adapter that shows each PhotoInfo in listImage either as a loaded image or, when its url is
 * empty, as a dashed add-photo placeholder. Clicks go to the listener given to setListener: a
 * delete tap sends the holder's position plus 1, and a placeholder tap sends only the position.
 * activeProfilePic recomputes which entry carries the profile label and rebinds every row.
 * isShowDelete controls whether filled slots offer deletion at all.
 */
package com.syrotra.android.ui.user.editprofilepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syrotra.android.R
import com.syrotra.android.model.PhotoInfo
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.onItemClickOptionListenner

import kotlinx.android.synthetic.main.adapter_view_pager_img_edit_profile.view.*

import kotlin.math.roundToInt

class ViewPagerPhotoAdapter(val context: Context, val listImage: ArrayList<PhotoInfo>) :
    RecyclerView.Adapter<ViewPagerPhotoAdapter.ViewHolder>() {
    private var listener: onItemClickOptionListenner? = null
    /**
     * When false, filled slots hide the delete icon, so no delete click is ever sent.
     */
    var isShowDelete = true;
    fun setListener(listenner: onItemClickOptionListenner) {
        this.listener = listenner;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (listImage.size > 0) {
            holder.initImage();
            // Reset first because holders are recycled; the label comes back only for the profile
            // entry.
            holder.tvProfilePic.hide();
            val url = listImage.get(position).url;
            if (url.length > 0) {
                if (listImage.get(position).isProfilePic) {
                    holder.tvProfilePic.show();
                }
                Glide.with(context).load(url).into(holder.ivItem);
                holder.ll_add_photo.visibility = View.GONE;
                if (isShowDelete) {
                    holder.iv_delete.visibility = View.VISIBLE;

                    // Reads adapterPosition when the click happens, so the index stays correct
                    // after rows shift.
                    holder.iv_delete.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            listener?.onClick(holder.adapterPosition, 1);
                        }
                    });
                } else {
                    holder.iv_delete.visibility = View.GONE;
                }
            } else {
                // An empty url marks a free slot, which shows the placeholder and add-photo area
                // instead of an image and delete icon.
                holder.iv_delete.visibility = View.GONE;
                Glide.with(context).load(R.drawable.bg_dashed_border_orange).into(holder.ivItem)
                holder.ll_add_photo.visibility = View.VISIBLE;
                holder.ll_add_photo.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener?.onClick(holder.adapterPosition);
                    }
                });
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = this.context
        val inflater = LayoutInflater.from(context)

        val contactView = inflater.inflate(R.layout.adapter_view_pager_img_edit_profile, parent, false)
        // Return a new holder instance
        return ViewHolder(contactView, context)
    }

    override fun getItemCount(): Int {
        return listImage.size
    }

    class ViewHolder(view: View, context: Context) : RecyclerView.ViewHolder(view) {
        val ivItem = view.iv_item;
        val ll_add_photo = view.ll_add_photo;
        val clItem = view.cl_item;
        val iv_delete = view.iv_delete;
        val tvProfilePic = view.tvProfilePic;
        /**
         * Row height is 30% of the screen width plus 45 px; on a 1080 px wide screen that is 1080
         * × 0.3 + 45 = 369.
         */
        val imgWidth = context.resources.displayMetrics.widthPixels;
        fun initImage() {
            clItem.getLayoutParams().height = (imgWidth * 0.3 + 45).roundToInt();
        }
    }

    /**
     * Flags the first entry with a non-empty url and clears all others; urls "", "a", "b" give
     * false, true, false, and if every url is empty no entry is flagged.
     */
    fun activeProfilePic() {
        var isSet = false;
        listImage.forEach {
            if (it.url.length > 0 && isSet == false) {
                it.isProfilePic = true;
                isSet = true;
            } else {
                it.isProfilePic = false;
            }
        }
        notifyDataSetChanged();
    }
}
