/*
 * Handles the phone login result. The presenter observes the interactor's login stream from
 * construction and stores a user that carries a token in the shared static user. It then hands any
 * returned user to the view for the Firebase step and reports failures through showError.
 */
package com.syrotra.android.ui.verifyphonepage.presenter

import android.util.Log
import androidx.lifecycle.Observer
import com.syrotra.android.ui.base.presenter.BasePresenter
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.ui.splash.interactor.IVerifyPhonePageInteractor
import com.syrotra.android.ui.verifyphonepage.view.IVerifyPhonePageView

class VerifyPhonePagePresenter<V : IVerifyPhonePageView, I : IVerifyPhonePageInteractor>
    (view: V, interactor: I?)
    : BasePresenter<V, I>(view, interactor), IVerifyPhonePagePresenter {


    init {
        interactor?.observerViewModel(Observer { result ->
            if (result?.status?.isSuccess!!) {
                //save user data if it exist
                val user = result?.data?.data
                // The token check and the user check are independent: a user with no token shows
                // an error and still reaches handleCreatingFirebaseUser.
                if (user?.token != null) {
                    SplashActivity.User.saveUser(user)
                    Log.d(javaClass.simpleName,"Login success: is login before")
                } else {
                    view?.showError(true, result.error?.errors?.message.toString())
                    Log.e("error","VerifyPhone token = null - error: ${result.error?.errors?.message.toString()}")
                }
                //login firebase
                if (user != null) {
                    view?.handleCreatingFirebaseUser(user)
                } else{
                    view?.showError(true, result.error?.errors?.message.toString())
                    Log.e("error","VerifyPhone login id = null - error: ${result.error?.errors?.message.toString()}")
                }

            } else if (result?.status?.isError!!) {
                // An error status shows the server message; toString() turns a missing message
                // into the text "null".
                view?.showError(true, result.error?.errors?.message.toString())
                Log.e("error","error: ${result.error?.errors?.message.toString()}")
            }
        })
    }

    override fun loginSvByPhone(token: String) {
        // The result arrives through the observer set up in init, not as a return value.
        getInteractor()?.doLoginByPhone(token)
    }


}
