/*
 * Shows the users who liked the current user in a RecyclerView, as photo cards, with null list
 * entries drawn as a loading footer. Callers fill the shared list through add, addAll, remove and
 * clear, and each of these sends the matching notify call. Binding reads the static
 * SplashActivity.User to decide the path. Without a user, or with paid days left, the first photo
 * loads normally. Otherwise it is blurred through BlurBuilder, and the upgrade tap reports an
 * extra argument to the listener.
 */
package com.syrotra.android.ui.wholikemepage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.syrotra.android.R
import com.syrotra.android.model.WhoLikeMeModel
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.blur.BlurBuilder
import com.syrotra.android.utils.onItemClickOptionListenner
import com.google.gson.Gson
import kotlin.math.roundToInt

class WhoLikeMeAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * A non-null model selects this type, and a null entry selects the footer type.
         */
        private const val ITEM_VIEW_TYPE = 0
        private var FOOTER_VIEW_TYPE: Int = 1
    }

    private var isLoadingAdded: Boolean = false
    private var listener: onItemClickOptionListenner? = null

    fun setListener(listenner: onItemClickOptionListenner) {
        this.listener = listenner
    }

    /**
     * Entries may be null: a null entry is bound as the loading footer and skipped in
     * onBindViewHolder.
     */
    private val listData: MutableList<WhoLikeMeModel?> = java.util.ArrayList()

    fun add(item: WhoLikeMeModel?) {
        listData.add(item)
        // The new item always sits at the last index, so only that slot is notified.
        notifyItemInserted(listData.size - 1)
    }

    fun getItem(position: Int) : WhoLikeMeModel?{
        return listData.get(position)
    }

    /**
     * Each element goes through add, so every one sends its own insert notification.
     */
    fun addAll(dataList: List<WhoLikeMeModel?>) {
        for (data in dataList) {
            add(data)
        }
    }

    fun getData(): MutableList<WhoLikeMeModel?> {
        return listData
    }


    fun remove(item: WhoLikeMeModel) {
        // indexOf compares with equals and returns -1 when the item is absent, which makes the
        // call a no-op.
        val position: Int = listData.indexOf(item)
        if (position > -1) {
            listData.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        this.isLoadingAdded = false
        listData.clear()
        notifyDataSetChanged()
    }


    override fun getItemViewType(position: Int): Int {
        // The is-check is false for null, so null rows become footers.
        return if (listData.get(position) is WhoLikeMeModel) ITEM_VIEW_TYPE else FOOTER_VIEW_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_VIEW_TYPE) {
            val v = LayoutInflater.from(context).inflate(R.layout.list_who_like_me_item, parent, false)
            return ViewHolder(v, context)
        } else {
            val view: View = LayoutInflater.from(parent.context).inflate(
                R.layout.dialog_loading,
                parent,
                false
            )
            return FooterViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (listData.size > 0) {
            val item: WhoLikeMeModel? = listData.get(position)
            // Only non-null items reach the cast, and those always got a ViewHolder from
            // getItemViewType, so the cast matches.
            if (item != null) {
                (holder as ViewHolder).apply {
                    initImage()
                    // Recycled holders keep the previous row's text, so it is cleared before the
                    // new message is set.
                    tvMessage.text = ""
                    if (!item.message.isNullOrEmpty()) {
                        tvMessage.text = item.message
                    }

                    var imgList = ArrayList<String>()
                    if (item.image != null) {
                        // The image field holds a JSON array of strings, and only its first entry
                        // is displayed.
                        imgList.addAll(Gson().fromJson(item.image, Array<String>::class.java))
                    }

                    // The placeholder is set first so a recycled view never shows the previous
                    // row's photo while the new one loads.
                    ivItem.setImageResource(R.drawable.ic_placeholder_avatar)

                    // Users without remaining paid days only see a blurred photo
                    val user = SplashActivity.User
                    // A missing user counts as paid, and so does any positive remaining day count.
                    // A user with 0 days falls to the blurred branch.
                    if (user == null || user.payment_remain_days > 0) {
                        if (imgList.size > 0 && imgList[0].length > 0) {
                            Glide.with(context)
                                .load(imgList[0])
                                .error(R.drawable.ic_placeholder_avatar)
                                .into(ivItem)
                        }
                        llUpgradeVip.setOnClickListener {
                            if (listener != null) {
                                // The position is the one captured at bind time.
                                listener!!.onClick(position)
                            }
                        }
                    } else {
                        if (imgList.size > 0 && imgList[0].length > 0) {
                            Glide.with(context)
                                .asBitmap()
                                .load(imgList[0])
                                .error(R.drawable.ic_placeholder_avatar)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        var blurredbBitmap =
                                            BlurBuilder.blur(context, resource)
                                        // The blurred bitmap replaces the placeholder only once
                                        // Glide delivers the resource. On error, Glide's error
                                        // drawable applies instead.
                                        ivItem.setImageBitmap(blurredbBitmap)

                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {

                                    }
                                })
                        }
                        llUpgradeVip.setOnClickListener {
                            if (listener != null) {
                                // The extra argument 1 lets the listener tell an unpaid user's tap
                                // from a paid one.
                                listener!!.onClick(position, 1)
                            }
                        }
                    }


                    tvUserInfo.text = item.name
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return listData.size
    }



    class FooterViewHolder(v: View) :
        RecyclerView.ViewHolder(v) {
    }

    class ViewHolder(itemView: View, context: Context) :
        RecyclerView.ViewHolder(itemView) {
        val ivItem: ImageView = itemView.findViewById(R.id.iv_item)
        val llUpgradeVip: LinearLayout = itemView.findViewById(R.id.ll_upgrade_vip)
        val clItem: ConstraintLayout = itemView.findViewById(R.id.cl_item)
        val tvUserInfo: TextView = itemView.findViewById(R.id.tv_user_info)
        val tvMessage: TextView = itemView.findViewById(R.id.tv_message)

        /**
         * This is the screen width in pixels, read once per holder.
         */
        val imgWidth = context.resources.displayMetrics.widthPixels


        fun initImage() {
            // The card height is 70% of the screen width. For example, a width of 1080 px gives
            // 756 px.
            clItem.layoutParams.height = (imgWidth * 0.7).roundToInt()
        }
    }
}
