package com.syrotra.android

import android.app.Application
import android.content.Context

import com.syrotra.android.utils.SaveUser

import io.branch.referral.Branch

class App : Application() {
    val APP_ID = "YOUR_APP_ID"
    val AUTH_KEY = "YOUR_AUTH_KEY"
    val AUTH_SECRET = "YOUR_AUTH_SECRET"
    val ACCOUNT_KEY = "YOUR_ACCOUNT_KEY"
    override fun onCreate() {
        super.onCreate()
        // bg.lang is read elsewhere after this; getLanguage() must return non-null here or app
        // start throws.
        bg.lang = SaveUser(this).getLanguage()!!
        Branch.getAutoInstance(this)
    }

    //region - app lifecycle
    fun isActivityVisible(): Boolean {
        return bg.activityVisible
    }
    /**
     * The flag only reflects the latest resumed or paused call, so both must be called in pairs.
     */
    fun activityResumed() {
        bg.activityVisible = true
    }
    fun activityPaused() {
        bg.activityVisible = false
    }
    /**
     * Shared app state: activity visibility and current language
     */
    object bg{
        var activityVisible = false // Variable that will check the current activity state
        var  lang = ""
    }
    //endregion
}
