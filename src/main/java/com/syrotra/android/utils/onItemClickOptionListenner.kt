package com.syrotra.android.utils

interface onItemClickOptionListenner {
    /**
     * Receives the index of the clicked item and the kind of click: 0 opens or selects it, other
     * values (delete, upgrade) are set by each adapter.
     */
    fun onClick(position: Int, type: Int = 0)
}
