// Stand-in for the crash and error reporting service: it writes what the app reports to the log.
package logging

import timber.log.Timber

object ErrorLogging {
    @JvmField
    val instance: ErrorLogging = this

    fun log(message: String) = Timber.w(message)

    fun report(error: Throwable) = Timber.e(error)
}
