/*
 * Declares the Facebook login, logout, login-state and token operations that FbHelper implements.
 */
package com.syrotra.android.data.facebook

import com.facebook.FacebookCallback
import com.facebook.login.LoginResult

interface IFbHelper {
    fun login(callback: FacebookCallback<LoginResult>)
    fun isLogin(): Boolean
    fun logOut()
    fun getToken(): String?
}
