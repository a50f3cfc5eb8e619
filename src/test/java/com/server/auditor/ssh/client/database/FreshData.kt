/*
 * Empties three private fields by reflection: App's dbHelper and its parts map on the current
 * instance, and TermiusStorage's static instance. Tests call it first in setUp, before they touch
 * App or storage.
 */
package com.server.auditor.ssh.client.database

import com.server.auditor.ssh.client.app.TermiusStorage
import core.App

/**
 * Robolectric gives every test a new application and data directory, while core.App and
 * TermiusStorage are process singletons: drop what they made for the previous test's application.
 */
object FreshData {
    fun reset() {
        App::class.java.getDeclaredField("dbHelper").apply { isAccessible = true }.set(App.getInstance(), null)
        App::class.java.getDeclaredField("parts").apply { isAccessible = true }
            .let { (it.get(App.getInstance()) as MutableMap<*, *>).clear() }
        // Passing null as the receiver sets a static field.
        TermiusStorage::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}
