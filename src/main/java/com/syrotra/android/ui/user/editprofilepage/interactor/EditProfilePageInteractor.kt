/*
 * Connects the edit-profile screen to two activity-scoped ViewModels: LoginViewModel for user
 * results and UploadAvatarViewModel for avatar upload and deletion. Each request reads the token
 * from SplashActivity.User and passes either a multipart file part or a JSON body to the upload
 * ViewModel. Results come back through LiveData, and the observer methods attach callbacks to it
 * that follow the activity's lifecycle.
 */
package com.syrotra.android.ui.user.editprofilepage.interactor

import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syrotra.android.data.api.login.LoginViewModel
import com.syrotra.android.data.api.uploadAvatar.UploadAvatarViewModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.UserModel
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

class EditProfilePageInteractor(val context: Context, val activity: AppCompatActivity) : BaseInteractor(context), IEditProfilePageInteractor {
    /**
     * Both come from ViewModelProviders.of(activity), so any other code in this activity that asks
     * for these types gets the same instances.
     */
    var upload: UploadAvatarViewModel = ViewModelProviders.of(activity).get(UploadAvatarViewModel::class.java);
    val login: LoginViewModel = ViewModelProviders.of(activity).get(LoginViewModel::class.java);

    override fun doGetData(token: String) {
    }

    override fun observerViewModel(callback: Observer<Resource<ResultModel<UserModel>>>) {
        login.mResult.observe(activity, callback);
    }

    override fun uploadAvatar(file: File, position: Int) {
        val token = SplashActivity.User.token;
        // The file goes out as form part "image" under its own file name, and position is passed
        // to the ViewModel as it is.
        val reqFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("image", file.name, reqFile)
        val name = "upload_test".toRequestBody("text/plain".toMediaTypeOrNull())
        upload.uploadAvatar(token, body, position);
    }

    override fun observerUpload(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        upload.mResult.observe(activity, callback);
    }

    override fun deleteAvatar(position: Int) {
        val token = SplashActivity.User.token;
        // With a null or blank token no delete request is made.
        if (token.isNullOrBlank() == false) {
            val jsonObject = JSONObject();
            // The body is {"location": position}, so position 2 sends {"location":2}.
            jsonObject.put("location", position);
            val jsonObjectData = JsonParser().parse(jsonObject.toString());
            val body = jsonObjectData.toString();
            val request = RequestBody.create("application/json".toMediaTypeOrNull(), body);
            upload.deleteAvatar(token, request);
        }
    }

    override fun observerDelete(callback: Observer<Resource<ResultModel<UpdateLoginModel>>>) {
        upload.mResultDelete.observe(activity, callback);
    }
}
