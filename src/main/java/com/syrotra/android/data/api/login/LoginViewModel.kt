/*
 * Gathers sign-in, profile, interest-list and quick-answer requests over one CallApi. Each method
 * forwards its arguments unchanged with a MediatorLiveData field for CallApi to fill, so a screen
 * observes the field that matches the call.
 */
package com.syrotra.android.data.api.login

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel

import com.syrotra.android.data.api.CallApi
import com.syrotra.android.model.InterestModel
import com.syrotra.android.model.QuickAnswerModel
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.ResultModels
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource

class LoginViewModel : ViewModel() {
    var response = CallApi()
    var userModel = MediatorLiveData<Resource<ResultModel<UserModel>>>()
    var interestModel = MediatorLiveData<Resource<ResultModels<InterestModel>>>()
    var questionModel = MediatorLiveData<Resource<ResultModels<QuickAnswerModel>>>()

    /**
     * login and loginByPhone both report into mResult, so an observer cannot tell which call
     * produced a result.
     */
    var mResult = MediatorLiveData<Resource<ResultModel<UserModel>>>()

    /**
     * Needs both a token and a user id, while loginByPhone takes the token alone.
     */
    fun login(token: String, user_uid: String) {
        response.login(token, user_uid, mResult)
    }

    fun loginByPhone(token: String) {
        response.loginByPhone(token, mResult)
    }

    /**
     * Profile results go to userModel, not mResult, though both carry UserModel.
     */
    fun getProfile(token: String, user_uid: String) {
        response.getProfile(token, user_uid, userModel)
    }

    /**
     * Uses its own interestModel, so lists loaded here do not appear in another view model's
     * fields.
     */
    fun getInterests(auth: String, language: String) {
        response.getInterests(auth, language, interestModel)
    }

    /**
     * Questions are requested through CallApi.getQuickAnswers and arrive in questionModel.
     */
    fun getQuestions(auth: String, language: String) {
        response.getQuickAnswers(auth, language, questionModel)
    }


}
