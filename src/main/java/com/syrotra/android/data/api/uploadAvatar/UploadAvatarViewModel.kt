/*
 * Sends avatar upload and delete requests through CallApi, each writing its Resource result into
 * its own LiveData holder.
 */
package com.syrotra.android.data.api.uploadAvatar

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UpdateLoginModel
import com.syrotra.android.model.network.Resource

import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadAvatarViewModel: ViewModel() {
    var response: CallApi = CallApi()
    var mResult = MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>()
    /**
     * Kept apart from mResult so a screen can react to deletions and uploads separately, even when
     * both are in flight.
     */
    var mResultDelete = MediatorLiveData<Resource<ResultModel<UpdateLoginModel>>>()

    fun uploadAvatar(auth: String, file: MultipartBody.Part, position: Int) {
        response.uploadAvatar(auth, file, position, mResult)
    }

    fun deleteAvatar(auth: String, position: RequestBody) {
        response.deleteAvatar(auth, position, mResultDelete)
    }
}
