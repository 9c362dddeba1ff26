package com.syrotra.android.ui.base

import android.app.Activity
import android.content.Intent
import android.os.Process
import android.util.Log

/**
 * After an uncaught exception the app starts again at restartActivity in a fresh task and the
 * crashed process ends.
 */
class AppExceptionHandler(
    private val activity: Activity,
    private val restartActivity: Class<out Activity>
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("AppExceptionHandler", "Uncaught exception in ${thread.name}", throwable)
        activity.startActivity(
            Intent(activity, restartActivity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
        Process.killProcess(Process.myPid())
    }
}
