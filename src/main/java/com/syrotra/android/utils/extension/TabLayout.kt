package com.syrotra.android.utils.extension

import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout

fun TabLayout.disableClick() {
    // Child 0 is the tab strip. Disabling each tab view stops taps from selecting it.
    with(getChildAt(0) as LinearLayout) {
        for (i in 0..childCount - 1) {
            getChildAt(i).setEnabled(false)
        }
    }
}
