/*
 * Interactor for the phone-auth page: it keeps the context and activity, hands the context to
 * BaseInteractor and adds no behavior.
 */
package com.syrotra.android.ui.phoneauthpage.interactor

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.syrotra.android.ui.base.interactor.BaseInteractor

class PhoneAuthPageInteractor(val context: Context, val activity: AppCompatActivity) :
    BaseInteractor(context), IPhoneAuthPageInteractor
