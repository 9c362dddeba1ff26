/*
 * Contract for the edit-profile interactor: uploadAvatar and deleteAvatar each have an observer
 * method through which their result arrives, and observerViewModel delivers user results, all
 * wrapped as Resource of ResultModel.
 */
package com.syrotra.android.ui.user.editprofilepage.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

import java.io.File

interface IEditProfilePageInteractor: IBaseInteractor {
    fun doGetData(token: String);
    fun observerViewModel(callback: Observer<Resource<ResultModel<UserModel>>>)

    fun uploadAvatar(file: File, position: Int);
    fun observerUpload(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>);

    fun deleteAvatar(position: Int);
    fun observerDelete(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>);
}
