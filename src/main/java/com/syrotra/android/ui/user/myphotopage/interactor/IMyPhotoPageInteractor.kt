/*
 * Declares upload and delete requests for an avatar slot chosen by position, plus the registration
 * of observers that receive the wrapped server result of each request.
 */
package com.syrotra.android.ui.user.myphotopage.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

import java.io.File

interface IMyPhotoPageInteractor : IBaseInteractor {
    fun uploadAvatar(file: File, position: Int)
    /**
     * The observer receives every later upload result, so register it before calling uploadAvatar.
     */
    fun observerUpload(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
    fun deleteAvatar(position: Int)
    fun observerDelete(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)

}
