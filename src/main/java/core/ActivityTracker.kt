/*
 * Tracks the resumed activity through lifecycle callbacks; it knows nothing until registered with
 * the Application. The reference is weak, so the activity can still be garbage-collected.
 */
package core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/** Knows which of the app's activities is in front (resumed), if any. */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    @JvmField
    val instance: ActivityTracker = this

    private var current: WeakReference<Activity>? = null

    fun getCurrentActivity(): Activity? = current?.get()

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared only when the paused activity is the one recorded, so a pause that arrives after
        // another activity resumed does not erase the newer one.
        if (current?.get() === activity) current = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
