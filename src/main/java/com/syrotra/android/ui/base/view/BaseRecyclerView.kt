package com.syrotra.android.ui.base.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerView {
    abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindView(item: T)
    }
}
