/*
 * Under Robolectric with native graphics, the test starts the shared in-process backend first, so
 * its base-URL system property is set before any activity is created. It then starts the package's
 * launcher activity and follows each activity that gets started, so the screen it reports is the
 * last one reached. Finally it walks that screen's views for visible text and draws it at a fixed
 * size into a bitmap.
 */
package com.syrotra.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syrotra.android.backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README): the host's part only. Starts the backend stand-in, launches the
 * manifest's launcher activity, lets the main looper run, prints the screen showing and its texts,
 * and saves a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        Backend.shared()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: android.app.Activity = Robolectric.buildActivity(
            Class.forName(launch.component!!.className) as Class<android.app.Activity>, launch).setup().get()
        // The loop gives 30 rounds of 200 ms of looper time each, about 6 s in all, plus 1.5 s of
        // real time in 50 ms sleeps.
        repeat(30) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(50)
            // Only one newly started activity is taken per round. It replaces the current one, and
            // earlier activities are left as they are.
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) activity = Robolectric.buildActivity(
                Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        }
        val root = activity.window.decorView
        println("Screen: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        // Measuring and laying out at exactly 1080×1920 makes the view match the bitmap size. The
        // texts are read before this step.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${png.absolutePath}")
    }

    /**
     * The walk is depth-first in child order. A hidden view drops its whole subtree, and blank
     * texts are dropped too. Button and other TextView subclasses match the TextView branch before
     * the ViewGroup one.
     */
    private fun texts(v: View): List<String> = when {
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
