/*
 * Lets subclasses draw edge to edge: after super.onCreate the window stops fitting content to the
 * system bars and the status bar turns transparent, so layouts must handle those insets
 * themselves.
 */
package com.server.auditor.ssh.client.navigation

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat

/** An activity that draws its content under a transparent status bar. */
open class TransparentStatusBarActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }
}
