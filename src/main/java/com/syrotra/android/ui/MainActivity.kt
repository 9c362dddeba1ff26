package com.syrotra.android.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syrotra.android.ui.splash.SplashActivity

/**
 * Where a plain notification tap lands: hands over to the splash screen, which logs in and opens
 * home.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SplashActivity::class.java))
        finish()
    }
}
