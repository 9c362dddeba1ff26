/*
 * Avatar upload and delete for a numbered slot; neither call returns anything, so outcomes arrive
 * only through the observers registered with observerUpload and observerDelete.
 */
package com.syrotra.android.ui.name.interactor

import androidx.lifecycle.Observer

import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.IBaseInteractor

import java.io.File

interface INamePageInteractor : IBaseInteractor
{
	fun uploadAvatar(file: File, position: Int)
	fun observerUpload(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
	fun deleteAvatar(position: Int)
	fun observerDelete(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
}
