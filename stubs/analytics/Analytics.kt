// Stand-in for the analytics service: each event the app reports is written to the log, and
// nothing leaves the device.
package analytics

import timber.log.Timber

class Analytics private constructor() {

    private fun track(event: String, vararg values: Any?) = Timber.i("analytics: %s %s", event, values.toList())

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
