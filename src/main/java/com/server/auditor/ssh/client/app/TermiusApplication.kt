package com.server.auditor.ssh.client.app

import android.app.Application
import android.content.Context
import android.content.Intent
import com.server.auditor.ssh.client.database.DbHelper
import core.App
import core.ActivityTracker
import keystore.AndroidKeyStoreStandIn
import java.security.KeyStore
import timber.log.Timber

/** The process's Application: the global context that the app's parts reach without one of their own. */
class TermiusApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // What the app logs (the analytics and error-reporting stand-ins included) goes to the system log, once per process.
        if (Timber.treeCount() == 0) Timber.plant(Timber.DebugTree())
        registerActivityLifecycleCallbacks(ActivityTracker)
        // Where the platform has no Android key store (as under Robolectric), the stand-in is it.
        AndroidKeyStoreStandIn.install()
        recordKeyStorage()
    }

    /** Records whether a key store is there for biometric keys. */
    private fun recordKeyStorage() {
        TermiusStorage.getInstance().preferences.edit()
            .putBoolean(KEY_HARDWARE_KEY_STORAGE, runCatching { getKeyStore() }.isSuccess).apply()
    }

    /** The Android keystore, where biometric keys live. */
    fun getKeyStore(): KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE_PROVIDER).apply { load(null) }

    companion object {
        const val ANDROID_KEY_STORE_PROVIDER = "AndroidKeyStore"
        private const val KEY_HARDWARE_KEY_STORAGE = "is_hardware_key_storage_available"

        private lateinit var instance: TermiusApplication

        /** Whether a password sign-in is still under way. */
        @Volatile
        var loginInProgress = false
            private set

        @JvmStatic
        fun setLoginInProgress(inProgress: Boolean) {
            loginInProgress = inProgress
        }

        @JvmStatic
        fun getInstance(): TermiusApplication = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        /**
         * Puts the app back as installed: the database and every setting go (what the device has,
         * its key store, is recorded again), and the main window opens again on a new task.
         */
        @JvmStatic
        fun resetApp() {
            val context = getContext()
            App.getInstance().reset()
            context.deleteDatabase(DbHelper.DATABASE_NAME)
            TermiusStorage.getInstance().clear()
            instance.recordKeyStorage()
            context.packageManager.getLaunchIntentForPackage(context.packageName)?.let {
                context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }
    }
}
