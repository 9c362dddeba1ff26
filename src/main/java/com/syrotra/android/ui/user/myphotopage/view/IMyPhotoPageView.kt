/*
 * Declares two argument-free callbacks a view adds to IBaseView's.
 */
package com.syrotra.android.ui.user.myphotopage.view

import com.syrotra.android.ui.base.view.IBaseView

interface  IMyPhotoPageView : IBaseView {
    fun isUpload()

    fun isDelete()
}
