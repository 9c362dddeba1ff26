/*
 * Sends profile avatar upload and delete requests through an UploadAvatarViewModel taken from the
 * activity's ViewModel store, so results are held in that view model's LiveData. An upload sends
 * the file as a multipart form part named "image", authorised with the token in
 * SplashActivity.User. A delete sends a JSON body holding the slot as "location". The request
 * methods return nothing, so callers register observers through observerUpload and observerDelete
 * to receive outcomes.
 */
package com.syrotra.android.ui.name.interactor

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.uploadAvatar.UploadAvatarViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.interactor.BaseInteractor
import com.syrotra.android.ui.splash.SplashActivity
import com.google.gson.JsonParser

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

class NamePageInteractor(context: Context, val activity: AppCompatActivity) : BaseInteractor(context), INamePageInteractor
{
	val context: Context = context
	var upload: UploadAvatarViewModel

	init
	{
		// The view model is scoped to the activity, so every interactor built with the same
		// activity shares one view model and its LiveData.
		upload = ViewModelProviders.of(activity).get(UploadAvatarViewModel::class.java)
	}

	override fun uploadAvatar(file: File, position: Int)
	{
		"upload_test".toRequestBody("text/plain".toMediaTypeOrNull())
		upload.uploadAvatar(SplashActivity.User.token, MultipartBody.Part.createFormData("image", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())), position)
	}

	override fun observerUpload(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
	{
		// Observation is bound to the activity lifecycle, so the callback only runs while the
		// activity is active.
		upload.mResult.observe(activity, callback)
	}

	override fun deleteAvatar(position: Int)
	{
		val token =SplashActivity.User.token

		// With a blank token no request is made, and observers get nothing from this call.
		if(token.isNotBlank())
		{
			val data: JSONObject = JSONObject()
			// For position 2 the body becomes {"location":2}. Parsing it with Gson and printing it
			// again gives the same JSON text.
			data.put("location", position)

			val parser = JsonParser()
			val element = parser.parse(data.toString())

			val bodyData: RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), element.toString())
			upload.deleteAvatar(token, bodyData)
		}
	}

	override fun observerDelete(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>)
	{
		upload.mResultDelete.observe(activity, callback)
	}
}
