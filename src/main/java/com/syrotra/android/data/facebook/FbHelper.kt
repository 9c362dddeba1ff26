/*
 * Wraps Facebook login: login registers the callback on this instance's CallbackManager and starts
 * the read-permission flow. The host activity must forward its onActivityResult to this same
 * instance so the manager can deliver the outcome. Login state and token are read from the SDK's
 * current access token.
 */
package com.syrotra.android.data.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FbHelper(private val context: Context): IFbHelper {
    private val mCallbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun login(callback: FacebookCallback<LoginResult>) {
        LoginManager.getInstance().registerCallback(mCallbackManager, callback)
        // The constructor context must be an Activity, or this cast throws ClassCastException.
        LoginManager.getInstance().logInWithReadPermissions(
            context as Activity,
            listOf("public_profile", "email", "user_age_range")
        )
    }

    override fun isLogin(): Boolean {
        return AccessToken.getCurrentAccessToken() != null
    }

    /**
     * JvmName keeps these property getters from clashing on the JVM with the isLogin() and
     * getToken() methods.
     */
    val isLogin: Boolean @JvmName("isLoginProp") get() = isLogin()
    val token: String? @JvmName("token") get() = getToken()

    override fun logOut() {
        LoginManager.getInstance().logOut()
    }

    override fun getToken(): String? {
        return if (isLogin()) {
            val token: AccessToken = AccessToken.getCurrentAccessToken()
            token.token
        } else {
            null
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
