/*
 * A Glide target that sets a loaded drawable as the icon of a TabLayout tab. The tab is held in a
 * Ref.ObjectRef, and its element must be a TabLayout.Tab by the time the load finishes.
 */
package com.syrotra.android.ui.chatspage

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Ref

class StickerTabTarget(private val newTab: Ref.ObjectRef<Any?>) : CustomTarget<Drawable>() {
    /**
     * There is nothing to release, so the tab keeps whatever icon it last received.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        (newTab.element as TabLayout.Tab).icon = resource
    }

}
