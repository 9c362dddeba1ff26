package com.syrotra.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.facebook.FacebookSdk
import com.facebook.internal.FacebookInitProvider
import com.syrotra.android.backend.Backend
import com.syrotra.android.ui.splash.SplashActivity
import com.syrotra.android.utils.AlertDialogUtils
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Base of the job tests: the backend stand-in, clean app state, and waiting for async work. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val backend: Backend = Backend.shared()

    @Before
    fun cleanState() {
        backend.reset()
        resetObject(SplashActivity.User::class.java)
        AlertDialogUtils.loading.sLoadingDialogFragment = null
        AlertDialogUtils.loading.progressDialog = null
        App.bg.lang = ""
        // Android creates the manifest's FacebookInitProvider at start; Robolectric leaves it to us.
        if (!FacebookSdk.isInitialized()) Robolectric.setupContentProvider(FacebookInitProvider::class.java)
    }

    /** Runs the main looper (and its delayed tasks) while real threads answer, until [done]. */
    fun waitFor(what: String = "condition", seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets pending work settle for a while (for checks that something did not happen). */
    fun settle(millis: Long = 1500) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits until [from] starts an activity of [cls], then starts it with that intent. */
    fun <T : Activity> next(from: Activity, cls: Class<T>, seconds: Int = 10): T {
        var intent: Intent? = null
        waitFor("${cls.simpleName} from ${from.javaClass.simpleName}", seconds) {
            intent = shadowOf(from).nextStartedActivity
            intent != null && intent!!.component?.className == cls.name
        }
        return launch(cls, intent)
    }

    /** Puts a Kotlin object's properties back to the values they had before the first test. */
    private fun resetObject(cls: Class<*>) {
        val fields = cls.declaredFields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.name != "INSTANCE" }
        fields.forEach { it.isAccessible = true }
        val initial = snapshots.getOrPut(cls) { fields.map { it.get(null) } }
        fields.forEachIndexed { i, f -> if (!java.lang.reflect.Modifier.isFinal(f.modifiers)) f.set(null, initial[i]) }
    }

    companion object {
        private val snapshots = HashMap<Class<*>, List<Any?>>()
    }
}
