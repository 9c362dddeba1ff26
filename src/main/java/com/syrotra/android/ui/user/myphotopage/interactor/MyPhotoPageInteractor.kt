/*
 * Turns a picked image file or a slot position into HTTP request bodies and passes them, with the
 * stored user token, to UploadAvatarViewModel. Results are not returned by the calls. They arrive
 * through that view model's LiveData, and observerUpload and observerDelete subscribe to that
 * LiveData for the lifecycle of the activity.
 */
package com.syrotra.android.ui.user.myphotopage.interactor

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

class MyPhotoPageInteractor internal constructor(val context: Context, val activity: AppCompatActivity) :
    BaseInteractor(context), IMyPhotoPageInteractor {


    /**
     * Scoped to the activity, so every lookup within that activity returns the same instance and
     * the same LiveData.
     */
    var upload: UploadAvatarViewModel = ViewModelProviders.of(activity).get(
        UploadAvatarViewModel::class.java
    )

    override fun uploadAvatar(file: File, position: Int) {
        val token = SplashActivity.User.token
        val mFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        // The file goes in a multipart field named "image", under its own file name.
        val fileToUpload = MultipartBody.Part.createFormData("image", file.name, mFile)
        val filename = "upload_test".toRequestBody("text/plain".toMediaTypeOrNull())

        upload.uploadAvatar(token, fileToUpload, position)
    }

    override fun observerUpload(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        // LiveData delivers to the callback only while the activity is started and removes it when
        // the activity is destroyed.
        upload.mResult.observe(activity, callback)
    }

    override fun deleteAvatar(position: Int) {
        val token = SplashActivity.User.token
        // With a blank token no request is sent, so the delete observer receives nothing.
        if (token.isNotBlank()) {
            val json = JSONObject()
            // The body is a JSON object holding only the slot, so position 2 gives {"location":2}.
            json.put("location", position)
            val jsonParser = JsonParser()
            val gsonYourObject = jsonParser.parse(json.toString())
            val body = RequestBody.create("application/json".toMediaTypeOrNull(), gsonYourObject.toString())
            upload.deleteAvatar(token, body)
        }
    }

    override fun observerDelete(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        upload.mResultDelete.observe(activity, callback)
    }

}
