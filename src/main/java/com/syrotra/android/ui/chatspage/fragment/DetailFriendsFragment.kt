/*
 * Shows one person's profile from a single JSON string passed in the fragment arguments under
 * "data". onViewCreated hands that string to loadData, which parses it once and fills each
 * labelled view, leaving the layout's own text wherever a field is blank. Non-blank image URLs
 * feed a clickable slider; its page counter and dot tabs are kept in step by a page-change
 * listener, and a tap opens ImageSlideDialog on the current image. Up to three mutual-friend
 * pictures are loaded, with an overflow count, and the back button pops the fragment manager's
 * back stack.
 */
package com.syrotra.android.ui.chatspage.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.syrotra.android.R
import com.syrotra.android.ui.card.ImageSlideAdapter
import com.syrotra.android.ui.card.ImageSlideDialog
import com.syrotra.android.ui.base.view.lifecycleActivity
import com.syrotra.android.utils.ClickableViewPager
import com.syrotra.android.utils.blur.BlurTransformation
import com.syrotra.android.utils.extension.arguments
import com.syrotra.android.utils.extension.disableClick
import com.syrotra.android.utils.extension.getAge
import com.syrotra.android.utils.extension.showDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson

import org.json.JSONObject

class DetailFriendsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_detail_friends, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments must be set before the view is created; with no "data" string, nothing is
        // filled in and the layout defaults remain.
        arguments!!.getString("data")?.let {
            loadData(it)
        }

        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            fragmentManager?.popBackStack()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadData(model: String) {
        // org.json's optString returns an empty string for absent keys, so each field below is
        // written only when its value is non-blank.
        val objs = JSONObject(model)
        val name = objs.optString("name")
        requireView().findViewById<TextView>(R.id.txt_card_name).run {
            text = name.toString()
        }

        val imageStrings = objs.optString("image")
        val image = arrayListOf<String>()
        // "image" must hold a JSON array of strings; a missing or empty one gives no images.
        image.addAll(Gson().fromJson(imageStrings, Array<String>::class.java) ?: emptyArray())

        val mListImage = arrayListOf<String>()

        // Blank URLs are dropped here so the slider, the counter and the dots all count the same
        // list.
        if (image.size > 0) {
            image.forEach {
                if (it != "") {
                    mListImage.add(it)
                }
            }
        }

        // The slider, its listeners, counter and dots are set up only when at least one usable
        // image exists, which also keeps setSlidePosition from dividing by zero.
        if (mListImage.size > 0) {
            val adapter = ImageSlideAdapter(lifecycleActivity!!, mListImage)
            requireView().findViewById<ClickableViewPager>(R.id.viewpager_image_profile).adapter =
                adapter

            requireView().findViewById<ClickableViewPager>(R.id.viewpager_image_profile)
                .setOnViewPagerClickListener(object : ClickableViewPager.OnClickListener {
                    override fun onViewPagerClick(pager: ViewPager?) {

                        // The dialog receives the whole list plus the current page wrapped to the
                        // list size, so it opens on the image being viewed.
                        childFragmentManager.showDialog(ImageSlideDialog().arguments {
                            putStringArrayList(ImageSlideDialog.KEY_URLS, mListImage)
                            putInt(
                                ImageSlideDialog.CURRENT_POSITION,
                                requireView().findViewById<ClickableViewPager>(R.id.viewpager_image_profile).currentItem % mListImage.size
                            )
                        })
                    }
                })

            requireView().findViewById<ClickableViewPager>(R.id.viewpager_image_profile)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    // Keeps the counter text and the selected dot in step with the page; with 3
                    // images, position 4 selects dot 1 and shows "2 | 3".
                    override fun onPageSelected(position: Int) {
                        requireView().findViewById<TextView>(R.id.txt_image_number).text =
                            setSlidePosition(position, mListImage.size)

                        requireView().findViewById<TabLayout>(R.id.tab_dot)
                            .getTabAt(position % mListImage.size)?.select()
                    }
                })

            // Sets the counter before any page change fires, e.g. item 0 with 3 images shows "1 |
            // 3".
            requireView().findViewById<TextView>(R.id.txt_image_number).text =
                setSlidePosition(
                    requireView().findViewById<ClickableViewPager>(R.id.viewpager_image_profile).currentItem,
                    mListImage.size
                )

            // One dot per slide shown; with a single slide no dots are added.
            if (mListImage.size > 1) {
                mListImage.forEach {
                    requireView().findViewById<TabLayout>(R.id.tab_dot).addTab(
                        requireView().findViewById<TabLayout>(R.id.tab_dot)
                            .newTab()
                    )
                }
                requireView().findViewById<TabLayout>(R.id.tab_dot).disableClick()
            }
        }

        val birthday = objs.optString("birthday")
        // The age text comes from getAge on the raw birthday string; an unparseable value is
        // passed through as is.
        if (!birthday.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.txt_age).text = birthday.getAge().toString()
        }

        // Joins country and city, then strips stray commas and spaces at either end, e.g. country
        // "" and city "Hanoi" gives ", Hanoi", trimmed to "Hanoi"; both empty leave "" and the
        // view is not touched.
        val address = (objs.optString("country") + ", " + objs.optString("city")).trim(',', ' ')
        if (!address.isNullOrBlank()) {
            if (address.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.txt_address).text = address
            }
        }

        val height = objs.optString("height")
        if (!height.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.txt_height).text = "$height cm"
        }

        val religion = objs.optString("religion")
        if (!religion.isNullOrBlank()) {
            var rel = ""
            // Maps stored values to localized labels; "Spiritual" and "Spiritual but not
            // religious" share a label, as do "None" and "Neither religious nor spiritual"; any
            // other value leaves rel empty, so the view is cleared.
            when (religion) {
                "Buddhist" -> {
                    rel = getString(R.string.string_religion_Buddhist)
                }
                "Christian" -> {
                    rel = getString(R.string.string_religion_Christian)
                }
                "Muslim" -> {
                    rel = getString(R.string.string_religion_Muslim)
                }
                "Spiritual" -> {
                    rel = getString(R.string.string_religion_Spiritualbutnotreligious)
                }
                "Spiritual but not religious" -> {
                    rel = getString(R.string.string_religion_Spiritualbutnotreligious)
                }
                "Neither religious nor spiritual" -> {
                    rel = getString(R.string.string_religion_Neitherreligiousnorspiritual)
                }
                "None" -> {
                    rel = getString(R.string.string_religion_Neitherreligiousnorspiritual)
                }
                "Hindu" -> {
                    rel = getString(R.string.string_religion_Hindu)
                }
            }

            // Labels longer than 8 characters keep their first 7 plus "...", e.g. a 12-character
            // label becomes 10 characters; an 8-character label is kept whole.
            if (rel.length > 8) {
                rel = rel.substring(0, 7) + "..."
            }

            requireView().findViewById<TextView>(R.id.txt_religion).text = rel.toString()
        }

        val education = objs.optString("education")
        if (!education.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.txt_education).text = education
        }

        val occupation = objs.optString("occupation")
        if (!occupation.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.txt_occupation).text = occupation
        }

        // The key is read as "sumary", exactly as spelled.
        val summary = objs.optString("sumary")
        if (!summary.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.txt_introduce1).text = summary
        }

        val information = objs.optString("information")
        if (!information.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.txt_introduce2).text = information
        }

        val mutualFriends = objs.optString("_friend")
        // "_friend" is expected to hold a JSON array of user IDs, parsed into a list for
        // initMutualFriend.
        if (!mutualFriends.isNullOrBlank()) {

            initMutualFriend(Gson().fromJson(objs.optString("_friend"),Array<String>::class.java)?.toList())
        }

    }

    /**
     * Fills up to three avatar slots in order from the first three IDs, each as a small
     * profile-picture URL built from the ID, cropped to a circle and blurred; slots with no ID
     * keep their layout image. Expects a non-null list.
     */
    private fun initMutualFriend(mutualFriends: List<String>?) {
        if (mutualFriends!!.isNotEmpty()) {
            Glide.with(getContext()!!)
                .load("https://graph.facebook.com/" + mutualFriends.get(0) + "/picture?type=small")
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.bitmapTransform(BlurTransformation(7)))
                .into(requireView().findViewById(R.id.img_mutual_friend_1))
        }
        if (mutualFriends.size >= 2) {
            Glide.with(getContext()!!)
                .load("https://graph.facebook.com/" + mutualFriends.get(1) + "/picture?type=small")
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.bitmapTransform(BlurTransformation(7)))
                .into(requireView().findViewById(R.id.img_mutual_friend_2))
        }
        if (mutualFriends.size >= 3) {
            Glide.with(getContext()!!)
                .load("https://graph.facebook.com/" + mutualFriends.get(2) + "/picture?type=small")
                .apply(RequestOptions.circleCropTransform())
                .apply(RequestOptions.bitmapTransform(BlurTransformation(7)))
                .into(requireView().findViewById(R.id.img_mutual_friend_3))
        }
        // Only IDs beyond the third are counted, e.g. 5 friends show "+ 2"; with 3 or fewer the
        // text stays unchanged.
        if (mutualFriends.size >= 4) {
            requireView().findViewById<TextView>(R.id.txt_more_mutual_friend).text =
                "+ ${mutualFriends.size - 3}"
        }
    }

    /**
     * Formats a 1-based "current | total" counter, wrapping the position by the image count, e.g.
     * position 5 with 3 images gives "3 | 3"; localImageSize must be above zero.
     */
    private fun setSlidePosition(currentPosition: Int, localImageSize: Int) =
        "${(currentPosition % localImageSize) + 1} | $localImageSize"
}
