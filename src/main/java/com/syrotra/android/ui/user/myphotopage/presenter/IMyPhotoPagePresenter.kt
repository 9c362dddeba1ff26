/*
 * Declares the view's two actions: uploading a file to a slot and deleting a slot.
 */
package com.syrotra.android.ui.user.myphotopage.presenter

import com.syrotra.android.ui.base.presenter.IBasePresenter

import java.io.File

interface IMyPhotoPagePresenter : IBasePresenter {
    fun doUpload(file: File, position:Int)
    fun doDelete(position: Int)
}
