/*
 * Adapts a mixed list of discover profiles, native ad views, payment prompts and a loading-footer
 * marker into one RecyclerView feed. getItemViewType picks a view type from each entry's runtime
 * class and fields, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it. The adapter and its caller share one list: add, remove, addItem and the footer methods
 * change that list and then report the exact position to RecyclerView. DiscoverViewHolder builds
 * each profile card: location, a zodiac sign from the birthday, an image pager with dot tabs,
 * interest tags, the paywall strip and the like or message banners.
 */
package com.syrotra.android.ui.discover

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.lujun.androidtagview.TagContainerLayout
import com.syrotra.android.R
import com.syrotra.android.model.InterestModel
import com.syrotra.android.ui.base.view.BaseRecyclerView
import com.syrotra.android.ui.card.ImageSlideAdapter
import com.syrotra.android.ui.payment.paymentdialog.PaymentDialog
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.ClickableViewPager
import com.syrotra.android.utils.Utils
import com.syrotra.android.utils.extension.hide
import com.syrotra.android.utils.extension.show
import com.syrotra.android.utils.room.entity.DiscoverData
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import kotlinx.android.synthetic.main.layout_discover_card.view.*
import org.json.JSONArray

class DiscoverRecyclerViewAdapter(
    context: FragmentActivity,
    recyclerViewItems: MutableList<Any>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type ids that getItemViewType returns and that onCreateViewHolder and onBindViewHolder
     * compare against, so the four values must stay distinct.
     */
    companion object {
        private val DISCORVER_ITEM_VIEW_TYPE = 0
        private var PAYMENT_ITEM_VIEW_TYPE = 1
        private var UNIFIED_NATIVE_AD_VIEW_TYPE = 2
        private var FOOTER_VIEW_TYPE = 3
    }

    /**
     * The list is held by reference and not copied, so changes the caller makes to the same list
     * show up here, and this adapter's add and remove calls change the caller's list too.
     */
    private var recyclerViewItems: MutableList<Any>
    private val context: Context
    /**
     * Set by addLoadingFooter and cleared by removeLoadingFooter and clear.
     */
    private var isLoadingAdded = false

    init {
        this.context = context
        this.recyclerViewItems = recyclerViewItems
    }

    /**
     * DiscoverViewHolder takes a copy of this reference when onCreateViewHolder builds it, so a
     * callback set after holders already exist never reaches those holders.
     */
    private var onItemClick: ((position: Int, item: DiscoverData) -> Unit)? = null
    fun setItemClick(callback: (position: Int, item: DiscoverData) -> Unit) {
        this.onItemClick = callback
    }

    /**
     * The setter casts the incoming list to MutableList, so it must really be mutable, because add
     * and remove later change it in place; replacing the list sends no change notification.
     */
    var discovers: List<Any>
        @JvmName("discovers") get() = recyclerViewItems
        @JvmName("discovers") set(value) {
            recyclerViewItems = value as MutableList<Any>
        }

    fun getDiscovers(): List<Any> = discovers

    fun setDiscovers(value: List<Any>) {
        discovers = value
    }

    /**
     * Maps an entry to its layout: an ad view gives the ad type, a Boolean gives the footer type,
     * and any other class falls to the payment type. For DiscoverData, a null or empty type gives
     * a discover card, while a type such as "premium" gives a payment card.
     */
    override fun getItemViewType(position: Int): Int {
        val recyclerViewItem = recyclerViewItems[position]
        return if (recyclerViewItem is UnifiedNativeAdView) {
            UNIFIED_NATIVE_AD_VIEW_TYPE
        } else if (recyclerViewItem is DiscoverData) {
            // Discover entries with a type set are shown as payment cards
            return if(recyclerViewItem.type.isNullOrEmpty()) DISCORVER_ITEM_VIEW_TYPE else PAYMENT_ITEM_VIEW_TYPE
        } else if(recyclerViewItem is Boolean){
            return FOOTER_VIEW_TYPE
        } else {
            return PAYMENT_ITEM_VIEW_TYPE
        }
    }

    override fun getItemCount(): Int = recyclerViewItems.size

    /**
     * Appends at the end and reports the new last index, for example index 5 when the list grows
     * from 5 to 6 entries.
     */
    fun add(item: Any) {
        recyclerViewItems.add(item)
        notifyItemInserted(recyclerViewItems.size - 1)
    }

    fun addAll(dataList: List<Any> ){
        for(data in dataList){
            add(data)
        }
    }

    /**
     * Removes only the first equal entry; indexOf returns -1 when the entry is absent, and then
     * nothing changes and nothing is reported.
     */
    fun remove(item: Any){
        var position = recyclerViewItems.indexOf(item)
        if(position > -1) {
            recyclerViewItems?.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    /**
     * Empties the shared list and resets the footer flag.
     */
    fun clear(){
        isLoadingAdded = false
        recyclerViewItems.clear()
    }

    fun isEmpty() = itemCount == 0


    /**
     * The footer is a plain Boolean entry appended at the end, which getItemViewType then maps to
     * the footer type.
     */
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(true)
    }

    /**
     * Walks a snapshot made with toList, so removing from the live list does not disturb the loop;
     * each Boolean entry is removed and its snapshot index is reported.
     */
    fun removeLoadingFooter() {
        isLoadingAdded = false
        recyclerViewItems.toList().forEachIndexed { index, item ->
            if(item is Boolean){
                recyclerViewItems.remove(item)
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * Inflates one layout per type without attaching it, because RecyclerView attaches the view
     * itself.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if(viewType == UNIFIED_NATIVE_AD_VIEW_TYPE){
            val adItem = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.layout_ads_item, viewGroup, false)
            return UnifiedNativeAdViewHolder(adItem)
        }
        else if (viewType == DISCORVER_ITEM_VIEW_TYPE) {
            return DiscoverViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.layout_discover_card, viewGroup, false),
                onItemClick
            )
        } else if (viewType == PAYMENT_ITEM_VIEW_TYPE) {
            return CardPaymentHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.layout_discover_card_payment, viewGroup, false)
            )
        } else if(viewType == FOOTER_VIEW_TYPE){
            return FooterViewHolder(
                LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.dialog_loading, viewGroup, false)
            )
        }
        // An unknown view type falls back to a plain discover card.
        return DiscoverViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.layout_discover_card, viewGroup, false),
            onItemClick
        )
    }

    /**
     * Works out the type again from the position and casts the holder to match, so both must come
     * from the same entry; a payment-type entry that is not DiscoverData never has its data read.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == UNIFIED_NATIVE_AD_VIEW_TYPE) {
            val adHolder = holder as UnifiedNativeAdViewHolder
            adHolder.loadNativeAds(this.context)
        } else if (viewType == DISCORVER_ITEM_VIEW_TYPE) {
            val discoverViewHolder = holder as DiscoverViewHolder
            val discoverItem = recyclerViewItems[position] as DiscoverData
            discoverViewHolder.bindView(discoverItem)
        } else if (viewType == PAYMENT_ITEM_VIEW_TYPE) {
            val cardPaymentHolder = holder as CardPaymentHolder
            // The adapter is built with a FragmentActivity, so this cast holds; every click opens
            // a new PaymentDialog.
            cardPaymentHolder.cardPaymentButton.setOnClickListener (object: View.OnClickListener{
                override fun onClick(v: View) {
                    (context as FragmentActivity).supportFragmentManager.apply {
                        PaymentDialog()?.show(beginTransaction(), "PaymentDialog")
                    }
                }
            })
        } else if(viewType == FOOTER_VIEW_TYPE){
            // The loading footer has nothing to bind
        }else {
            val discoverViewHolder = holder as DiscoverViewHolder
            val discoverItem = recyclerViewItems[position] as DiscoverData
            discoverViewHolder.bindView(discoverItem)
        }
    }

    /**
     * With isFirst the entry goes to index 0 and everything below shifts down by one; otherwise it
     * is appended as in add.
     */
    fun addItem(item: Any, isFirst: Boolean = false) {
        if(isFirst){
            recyclerViewItems.add(0, item)
            notifyItemInserted(0)
        }
        else{
            recyclerViewItems.add(item)
            notifyItemInserted(recyclerViewItems.size - 1)
        }
    }

    /**
     * Binds a card for any DiscoverData; holders are reused, so every view that one entry may
     * change is set on both branches or reset first.
     */
    class DiscoverViewHolder(itemView: View, val callback: ((position: Int, item: DiscoverData) -> Unit)?):
        BaseRecyclerView.BaseViewHolder<DiscoverData>(itemView) {

        override fun bindView(item: DiscoverData) {

            // A null or empty city hides the label, so a reused card never shows an old city.
            if (item.city.isNullOrEmpty()){
                itemView.tvLocation.hide()
            }
            else{
                itemView.tvLocation.show()
                itemView.tvLocation.text = "${item.city}"
            }

            // A birthday that gives no sign leaves the label and icon empty, not those of the card
            // this view showed before.
            itemView.zodiac_sign.text = ""
            itemView.zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            item.birthday?.let {
                // Splits on '-' or '/' and reads the first part as day and the second as month:
                // "15-08-1990" gives day 15 and month 8, which shows Leo. Any other part count
                // leaves the cleared label, and a part that is not a number makes toInt throw.
                val dates: List<String> = Regex("-|/").split(it)
                if(dates.size == 3){
                    val birthdayStr = String.format("%02d-%02d-%04d",dates[0].toInt(),dates[1].toInt(),dates[2].toInt())
                    getZodiacSign(
                        dates[0].toInt(),
                        dates[1].toInt()
                    )
                }
            }

            // When no image is found a single empty string is used, so the pager still has one
            // page.
            val mListImage: ArrayList<String> = ArrayList()

            mListImage.apply {
                if (Utils().getListImage(item.image).size > 0)
                    addAll(Utils().getListImage(item.image))
                else add("")
            }

            val slideAdapter = ImageSlideAdapter(
                itemView.context,
                mListImage,
                R.layout.view_image,
                item.isBlur,
                item.isConnected
            )
            
            itemView.viewpager_image_discover.adapter = slideAdapter

            itemView.tab_dot.run {
                removeAllTabs()
                // A recycled card drops the page listener of the entry it showed before.
                itemView.viewpager_image_discover.clearOnPageChangeListeners()
                // Dots are added only when there are two or more images, and only for non-blank
                // ones.
                if (mListImage.size > 1) {
                    mListImage.forEach {
                        if (it.isNotBlank()) {
                            itemView.tab_dot.addTab(itemView.tab_dot.newTab())
                        }
                    }
                    itemView.viewpager_image_discover.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageSelected(position: Int) {
                            // The rem keeps the tab index inside the image count.
                            itemView.tab_dot.getTabAt(position.rem(mListImage.size))?.select()
                        }

                        override fun onPageScrollStateChanged(p0: Int) {

                        }

                        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

                        }

                    })
                }
            }
            // Every click path passes position 0, not the adapter position, so the receiver must
            // rely on the entry itself.
            itemView.layout_second.setOnClickListener {
                callback?.invoke(0, item)
            }
            itemView.img_detail_item.setOnClickListener {
                callback?.invoke(0, item)
            }
            itemView.viewpager_image_discover.setOnViewPagerClickListener(object : ClickableViewPager.OnClickListener {
                override fun onViewPagerClick(viewPager: ViewPager) {
                    val current = itemView.viewpager_image_discover.currentItem

                    // A tap moves forward one page and stops on the last image; it does not wrap
                    // back to the first.
                    if (current < mListImage.size - 1) {

                        itemView.viewpager_image_discover.setCurrentItem(current + 1, true)
                    }
                }
            })
            itemView.setOnClickListener {
                callback?.invoke(0, item)
            }

            // Blurred entries show a payment strip that opens the payment dialog; all others hide
            // the strip.
            if( item.isBlur ){
                itemView.ll_payment.visibility = View.VISIBLE
                itemView.ll_payment.setOnClickListener {
                    (itemView.context as FragmentActivity).supportFragmentManager.apply {
                        PaymentDialog()?.show(beginTransaction(), "PaymentDialog")
                    }
                }
            }else{
                itemView.ll_payment.visibility = View.GONE
            }

            // The banner appears only when the other person likes this user and this user has not
            // yet liked back; a gender of 0 picks the "she" string, and any other value picks
            // "he".
            if (item.isLikedYou && !item.isLiked) {
                itemView.tvItemFriendInfo.show()
                val gen = if (item.gender != 0) {
                    itemView.context.getString(R.string.string_he_like_you)
                } else {
                    itemView.context.getString(R.string.string_she_like_you)
                }
                itemView.tvItemFriendInfo.text = gen
            } else {
                itemView.tvItemFriendInfo.hide()
            }

            if ( item.isConnected ) {
                itemView.cl_matching.visibility = View.VISIBLE
            } else {
                itemView.cl_matching.visibility = View.GONE
            }

            // Tags are cleared before loading, so a reused card never keeps the interests of its
            // last entry.
            itemView.tag_interests?.apply {
                tagTypeface = ResourcesCompat.getFont(itemView.context, R.font.montserrat_medium)
                removeAllTags()
                loadInterests(item._interests ?: "")
            }

            // This runs after the like banner, so a non-empty message replaces that text and shows
            // the banner even when the like check hid it.
            if (!item.message.isNullOrEmpty()) {
                itemView.tvItemFriendInfo.show()
                itemView.tvItemFriendInfo.text = item.message.toString()
            }

        }

        /**
         * Turns a JSON array of interest keys into tag labels by matching each key against the
         * app-wide interest list. The output follows the order of the JSON keys, a key with no
         * match adds nothing, and a key matched by several list entries adds one tag per match.
         */
        private fun loadInterests(interestsStr: String) {
            if (interestsStr.isNullOrEmpty()) return
            val interestModels = ArrayList<InterestModel>()
            if (SplashActivity.Metadata.interests.size != 0) {
                interestModels.clear()
                interestModels.addAll(SplashActivity.Metadata.interests)
            }
            // Text that is not a valid JSON array makes the JSONArray constructor throw
            // JSONException.
            val jsonInterests = JSONArray(interestsStr)
            if (jsonInterests.length() > 0) {
                itemView?.findViewById<TagContainerLayout>(R.id.tag_interests)?.removeAllTags()
                val colorsList: ArrayList<IntArray> = ArrayList()
                val values: ArrayList<String> = ArrayList()
                // Each label is paired with its own color array at the same index, and setTags
                // takes the two lists together.
                for (pos in 0 until jsonInterests.length()) {
                    for (i in interestModels) {
                        if (i.key == jsonInterests.get(pos)) {
                            values.add(i.value)
                            colorsList.add(getInterestColor())
                        }
                    }
                }
                itemView?.findViewById<TagContainerLayout>(R.id.tag_interests)?.setTags(values,
                    colorsList
                )
            }
        }

        /**
         * Builds one four-entry color array: white in slots 0, 1 and 3, and the container's
         * current tag text color in slot 2.
         */
        private fun getInterestColor(): IntArray {
            var mIntColor : Int = Color.parseColor("#FFFFFF")
            val colors = IntArray(4)
            colors[0] = mIntColor
            colors[1] = mIntColor
            colors[2] = itemView.findViewById<TagContainerLayout>(R.id.tag_interests).tagTextColor
            colors[3] = mIntColor
            return colors
        }

        /**
         * Picks a sign from the cut-off day in each month: for example day 19 of month 2 is
         * Pisces, while day 18 is Aquarius. The day is not checked against the month, and a month
         * outside 1 to 12 gives no sign and image id 0.
         */
        private fun getZodiacSign(day: Int, month: Int) {
            itemView.zodiac_sign.text = ""
            val imageId : Int
            when (month) {
                1 -> if (day < 20) {
                    itemView.zodiac_sign.text = "Capricorn"
                    imageId =  R.drawable.ic_zodiac_capricorn_sign
                } else {
                    itemView.zodiac_sign.text = "Aquarius"
                    imageId =  R.drawable.ic_zodiac_aquarius_sign
                }
                2 -> if (day < 19) {
                    itemView.zodiac_sign.text = "Aquarius"
                    imageId =  R.drawable.ic_zodiac_aquarius_sign
                } else {
                    itemView.zodiac_sign.text = "Pisces"
                    imageId = R.drawable.ic_zodiac_pisces_sign
                }
                3 -> if (day < 21) {
                    itemView.zodiac_sign.text = "Pisces"
                    imageId = R.drawable.ic_zodiac_pisces_sign
                } else {
                    itemView.zodiac_sign.text = "Aries"
                    imageId = R.drawable.ic_zodiac_aries_sign
                }
                4 -> if (day < 20) {
                    itemView.zodiac_sign.text = "Aries"
                    imageId = R.drawable.ic_zodiac_aries_sign
                } else {
                    itemView.zodiac_sign.text = "Taurus"
                    imageId = R.drawable.ic_zodiac_taurus_sign
                }
                5 -> if (day < 21) {
                    itemView.zodiac_sign.text = "Taurus"
                    imageId = R.drawable.ic_zodiac_taurus_sign
                } else {
                    itemView.zodiac_sign.text = "Gemini"
                    imageId = R.drawable.ic_zodiac_gemini_sign
                }
                6 -> if (day < 21) {
                    itemView.zodiac_sign.text = "Gemini"
                    imageId = R.drawable.ic_zodiac_gemini_sign
                } else {
                    itemView.zodiac_sign.text = "Cancer"
                    imageId = R.drawable.ic_zodiac_cancer_sign
                }
                7 -> if (day < 23) {
                    itemView.zodiac_sign.text = "Cancer"
                    imageId = R.drawable.ic_zodiac_cancer_sign
                } else {
                    itemView.zodiac_sign.text = "Leo"
                    imageId = R.drawable.ic_zodiac_leo_sign
                }
                8 -> if (day < 23) {
                    itemView.zodiac_sign.text = "Leo"
                    imageId = R.drawable.ic_zodiac_leo_sign
                } else {
                    itemView.zodiac_sign.text = "Virgo"
                    imageId = R.drawable.ic_zodiac_virgo_sign
                }
                9 -> if (day < 23) {
                    itemView.zodiac_sign.text = "Virgo"
                    imageId = R.drawable.ic_zodiac_virgo_sign
                } else {
                    itemView.zodiac_sign.text = "Libra"
                    imageId = R.drawable.ic_zodiac_libra_sign
                }
                10 -> if (day < 23) {
                    itemView.zodiac_sign.text = "Libra"
                    imageId = R.drawable.ic_zodiac_libra_sign
                } else {
                    itemView.zodiac_sign.text = "Scorpio"
                    imageId = R.drawable.ic_zodiac_scorpio
                }
                11 -> if (day < 22) {
                    itemView.zodiac_sign.text = "Scorpio"
                    imageId = R.drawable.ic_zodiac_scorpio
                } else {
                    itemView.zodiac_sign.text = "Sagittarius"
                    imageId = R.drawable.ic_zodiac_sagittarius_sign
                }
                12 -> if (day < 22) {
                    itemView.zodiac_sign.text = "Sagittarius"
                    imageId = R.drawable.ic_zodiac_sagittarius_sign;
                } else {
                    itemView.zodiac_sign.text = "Capricorn"
                    imageId = R.drawable.ic_zodiac_capricorn_sign
                }
                else -> imageId = 0
            }
            // Image id 0 removes any left drawable, so an invalid month leaves both icon and label
            // empty.
            itemView.zodiac_sign.setCompoundDrawablesWithIntrinsicBounds(imageId, 0, 0, 0)
        }
    }


    /**
     * Looks up the payment card view once when the holder is created, so each bind only attaches
     * the click listener.
     */
    class CardPaymentHolder(view: View): RecyclerView.ViewHolder(view){
        val cardPaymentButton: View = view.findViewById<CardView>(R.id.cv_payment)
    }

    /**
     * Holds the inflated loading layout, which is never bound to any data.
     */
    class FooterViewHolder(view: View): RecyclerView.ViewHolder(view)
}
