/*
 * Drives the login screen through Facebook login, an age check via a Graph request, Firebase
 * sign-in with the Facebook token, and then server login through the interactor. Control enters at
 * login(). A fresh Facebook login first passes isEnough18, while an existing session goes straight
 * to signInAuthCredential. A successful Firebase sign-in hands the token and Firebase uid to the
 * interactor. The server result comes back through the observer registered at construction, which
 * updates the view. The auth field is set only in login(), so signInAuthCredential must not run
 * before it.
 */
package com.syrotra.android.ui.loginpage.presenter

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.Observer

import com.syrotra.android.R
import com.syrotra.android.model.ResultModel
import com.syrotra.android.model.UserModel
import com.syrotra.android.model.network.Resource
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.loginpage.interactor.ILoginPageInteractor
import com.syrotra.android.ui.loginpage.view.ILoginPageView
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginResult
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import org.json.JSONObject

class LoginPagePresenter<V : ILoginPageView, I : ILoginPageInteractor>(
        view: V?,
        interactor: I?
    ) : BasePresenter<V, I>(
            view,
            interactor
        ),
        ILoginPagePresenter {
    private lateinit var auth: FirebaseAuth
    private var language = "en"
    init {
        // Registered once at construction; with a null interactor no server result ever reaches
        // the view.
        interactor?.observerViewModel(callback = object : Observer<Resource<ResultModel<UserModel>>>{
            override fun onChanged(t: Resource<ResultModel<UserModel>>?) {
                // A null resource or null status throws here; otherwise the status selects
                // loading, error or success handling.
                t!!.run {
                    if ( status?.isLoading!!) {
                        view?.showProgress(true)
                    } else if ( status!!.isError) {
                        view?.showProgress(false)
                        view?.run {
                            showError(true, t?.error?.errors?.message)
                        }
                    } else if ( status!!.isSuccess) {
                        view?.showProgress(false)
                        // Plain let, not ?.let, runs even when the payload is null.
                        t?.data?.data.let {
                            // Any missing gender, email, birthday or name, or an empty image,
                            // marks the profile incomplete with flag true. A null payload also
                            // lands here, because it?.gender is then null, and null is passed on
                            // to the view.
                            if(it?.gender == null || it.email.isNullOrEmpty() || it.birthday.isNullOrEmpty() || it.name.isNullOrEmpty() || it.isImageEmpty){
                                view?.handleCreatingFirebaseUser(it, true)
                                Log.d(LoginPagePresenter::class.java.simpleName, "Login success fb: missing mandatory info")
                            } else {
                                view?.handleCreatingFirebaseUser(it, false)
                                Log.d(LoginPagePresenter::class.java.simpleName, "Login success fb: full info")
                            }
                        }
                    } else {}
                }
            }
        })
    }

    override fun login(lan: String) {
        this.language = lan
        auth = FirebaseAuth.getInstance()
        interactor?.let {
            // An existing Facebook session skips the dialog and the age check and reuses its
            // stored token; a null token throws here.
            if (it.isLogin()) {
                signInAuthCredential(interactor!!.token!!)
            } else {
                it.doLogin(object : FacebookCallback<LoginResult> {
                    override fun onCancel() {
                        Log.d("Login FB", " CANCEL")
                    }

                    override fun onError(error: FacebookException?) {
                        Log.d("Login FB", " ERROR")
                    }

                    override fun onSuccess(result: LoginResult?) {
                        Log.d("Login FB", " SUCCESS")
                        // Only a fresh login passes through the age check. Code 0 signs in to
                        // Firebase; -1 and every other code end the Facebook session and show an
                        // alert, each with its own message.
                        isEnough18(result) {
                            when (it) {
                                0 -> {
                                    signInAuthCredential(result!!.accessToken.token)
                                }
                                -1 -> {
                                    interactor?.doLogOut()
                                    view?.showAlert(R.string.not_enough_18_error_message, R.string.string_error)
                                }
                                else -> {
                                    // Reached for -2, meaning the age range could not be read.
                                    interactor?.doLogOut()
                                    view?.showAlert(R.string.can_not_detach_age_range_error_message, R.string.string_error)
                                }
                            }
                        }
                    }
                })
            }
        }
    }


    // Reports 0 when the minimum age is at least 18, -1 when it is lower,
    // -2 when the age range could not be read.
    fun isEnough18(result: LoginResult?, listenResult: (age : Int) -> Unit){
        // The request asks for these fields, but only age_range is read in the callback.
        val parameters = Bundle()
        parameters.putString(
            "fields",
            "email,first_name,last_name,age_range"
        )
        // The callback runs when the request completes, after isEnough18 has already returned, so
        // listenResult fires asynchronously.
        GraphRequest.newMeRequest(result?.accessToken) { obj, response ->
            try {
                if (response.jsonObject.has("age_range")) {
                    Log.v("Login Success", response.jsonObject.get("age_range").toString() + "")

                    val jsonobjAge =
                        JSONObject(obj
                            .getString("age_range"))
                    if (jsonobjAge.has("min")) {
                        Log.v("Login Success min age", jsonobjAge.get("min").toString())
                        // For example, age_range {"min":21} gives 21 >= 18 and code 0, while
                        // {"min":13} gives -1. A min that is not an Int throws ClassCastException,
                        // which is caught below as -2.
                        val age = jsonobjAge["min"] as Int
                        if (age >= 18) {
                            listenResult.invoke(0)
                        } else {
                            listenResult.invoke(-1)
                        }
                    } else {
                        Log.e(LoginPagePresenter::class.java.simpleName, "Login FB - failed: has no age_min object")
                        listenResult.invoke(-2)
                    }
                } else {
                    Log.e(LoginPagePresenter::class.java.simpleName, "Login FB - failed: has no age_rang object")
                    listenResult.invoke(-2)
                }
            } catch (e : Exception){
                Log.e(LoginPagePresenter::class.java.simpleName, "Login FB - error: ${e.localizedMessage}")
                // Any exception, such as a null jsonObject or a failed getString, reports -2, so
                // the caller logs out.
                listenResult.invoke(-2)
            }
        }.run {
            // Parameters must be attached before executeAsync, or the fields are not requested.
            this.parameters = parameters
            executeAsync()
        }
    }

    /**
     * The result of this server login arrives at the observer registered in init.
     */
    private fun loginSv(token: String, user_uid : String){
        interactor?.login(token, user_uid)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the result of the Facebook login activity to the interactor, which hands it to
        // FbHelper.
        interactor?.doActivityResult(requestCode, resultCode, data)
    }


    /**
     * Exchanges the Facebook access token for a Firebase credential. On success, the same Facebook
     * token and the Firebase uid go to the server login. On failure, the Facebook session is ended
     * and a toast is shown.
     */
    fun signInAuthCredential(token: String) {
        val credential: AuthCredential = FacebookAuthProvider.getCredential(token)
        auth.signInWithCredential(credential)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // After a successful sign-in the current user is asserted non-null.
                    val user: FirebaseUser = auth.getCurrentUser()!!
                    loginSv(token, user.getUid())
                } else {
                    interactor?.doLogOut()
                    view?.showToast("Could not login.")
                }
            }
    }
}
