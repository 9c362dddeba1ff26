/*
 * Callback interface that reports the index of a clicked item.
 */
package com.syrotra.android.utils

interface onItemClickListenner {
    fun onClick(position: Int)
}
