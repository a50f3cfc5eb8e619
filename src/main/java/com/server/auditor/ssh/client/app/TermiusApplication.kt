package com.server.auditor.ssh.client.app

import android.app.Application
import android.content.Context
import core.ActivityTracker
import java.security.KeyStore

/** The process's Application: the global context that the app's parts reach without one of their own. */
class TermiusApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(ActivityTracker)
    }

    /** The Android keystore, where biometric keys live. */
    fun getKeyStore(): KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE_PROVIDER).apply { load(null) }

    companion object {
        const val ANDROID_KEY_STORE_PROVIDER = "AndroidKeyStore"

        private lateinit var instance: TermiusApplication

        @JvmStatic
        fun getInstance(): TermiusApplication = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
