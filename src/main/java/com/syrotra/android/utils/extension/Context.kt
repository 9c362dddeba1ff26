/*
 * Small helpers on Context and Activity: starting an activity by class, with extras or a step run
 * afterwards; switching the resource locale; checking connectivity; going to the home screen;
 * converting dp to pixels; and showing or hiding the soft keyboard. The Activity keyboard forms
 * pass the focused view, or the window's decor view when nothing has focus, to the Context forms.
 */
package com.syrotra.android.utils.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager

import java.util.Locale

fun Context.startActivity(cls: Class<*>) {
    startActivity(Intent(this, cls))
}

/**
 * Starts cls, then runs setting (for example overridePendingTransition of the calling activity).
 */
fun Context.startActivityWithSetting(cls: Class<*>, setting: () -> Unit) {
    startActivity(Intent(this, cls))
    // setting runs once the start request has been issued, not once the new activity is on screen.
    setting()
}

fun Context.startActivityWithExtra(cls: Class<*>, extras: Intent.() -> Unit) {
    // extras runs on the new Intent before it is sent, so it can add extras or flags.
    startActivity(Intent(this, cls).apply(extras))
}

/**
 * Applies the language ("vi", "en") to the context's resources; strings read afterwards use it.
 */
fun setLocale(language: String, context: Context) {
    val locale = Locale(language)
    Locale.setDefault(locale)
    // A copy of the current configuration is changed, so every setting except the locale stays as
    // it was.
    val config = Configuration(context.resources.configuration)
    config.setLocale(locale)
    context.resources.updateConfiguration(config, context.resources.displayMetrics)
}

fun isNetworkEnabled(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network (null) counts as not connected.
    return manager.activeNetworkInfo?.isConnected == true
}

/**
 * Shows the launcher's home screen; the calling activity stays in its task.
 */
fun backHomeScreen(activity: Activity) {
    // NEW_TASK makes the home activity start in its own task rather than in the caller's.
    activity.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * For example, 8 dp on a screen of density 2.0 gives 16 px.
 */
fun Context.dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

fun Context.hideKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.showSoftKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Activity.hideKeyboard() = hideKeyboard(currentFocus ?: window.decorView)

fun Activity.showSoftKeyboard() = showSoftKeyboard(currentFocus ?: window.decorView)
