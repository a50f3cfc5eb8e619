package com.server.auditor.ssh.client.app

import android.app.Application
import android.content.Context

/** The process's Application: the global context that the app's parts reach without one of their own. */
class TermiusApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: TermiusApplication

        @JvmStatic
        fun getInstance(): TermiusApplication = instance

        @JvmStatic
        fun getContext(): Context = instance.applicationContext
    }
}
