package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Hosts the onboarding and sign-in screens (sign-in gate of the paid and synced features). */
class OnboardingActivity : AppCompatActivity() {

    companion object {
        const val SOURCE_EXTRA = "onboarding_source"

        private fun intent(activity: Activity, source: Int) =
            Intent(activity, OnboardingActivity::class.java).putExtra(SOURCE_EXTRA, source)

        @JvmStatic
        fun start(activity: Activity, source: Int) {
            activity.startActivity(intent(activity, source))
        }

        /** Starts the activity with [source] as its request code too. */
        @JvmStatic
        fun startForResult(activity: Activity, source: Int) {
            activity.startActivityForResult(intent(activity, source), source)
        }
    }
}
