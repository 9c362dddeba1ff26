package com.syrotra.android.ui.chatspage.view

import com.syrotra.android.ui.base.view.IBaseView

interface IChatsView : IBaseView {
    fun isCreateMessage()

    fun loadStickers()

    fun isUnmatch()
}
