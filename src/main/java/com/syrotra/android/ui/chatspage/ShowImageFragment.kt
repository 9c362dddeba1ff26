/*
 * Shows one image full screen, loading the "url" argument with Glide. When url is null, the image
 * view stays empty, and the back button closes the fragment by popping the back stack.
 */
package com.syrotra.android.ui.chatspage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.syrotra.android.R

class ShowImageFragment :Fragment(){
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

      return  inflater.inflate(R.layout.fragment_item_image_chats,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
      // requireArguments throws IllegalStateException when the fragment has no arguments bundle. A
      // missing "url" key gives null.
      val url =  requireArguments().getString("url")
        if (url != null)
        {
            Glide.with(requireContext()).load(url).into(
                requireView().findViewById<ImageView>(R.id.fragmentItemImageChats_img_img))
        }

        requireView().findViewById<LinearLayout>(R.id.fragmentItemImageChats_img_back).setOnClickListener(object :
        View.OnClickListener{
            override fun onClick(p0: View?) {
              // Through ?. this does nothing when the fragment is not attached to a manager.
              fragmentManager?.popBackStack()
            }
        })
    }
}
