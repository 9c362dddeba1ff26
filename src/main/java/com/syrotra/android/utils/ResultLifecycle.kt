/*
 * Declares callback registrations for activity results (with or without a fixed request code), a
 * data-only result callback and permission results. Request-code parameters default to
 * REQUEST_FOR_RESULT_INSTANTLY, which is 1000.
 */
package com.syrotra.android.utils

import android.content.Intent

const val REQUEST_FOR_RESULT_INSTANTLY = 1000

interface ResultLifecycle {

    fun onActivityResult(callback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit))

    fun onActivityResult(requestCode: Int = REQUEST_FOR_RESULT_INSTANTLY, callback: ((resultCode: Int, data: Intent) -> Unit))

    fun onActivitySuccessResult(requestCode: Int = REQUEST_FOR_RESULT_INSTANTLY, callback: ((data: Intent) -> Unit))

    fun onPermissionsResult(callback: (requestCode: Int, permissions: Array<String>, results: IntArray) -> Unit)
}
