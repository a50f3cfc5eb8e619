/*
 * A share's outcome; Success, the only case, carries a value of any type.
 */
package app.sharing

/** The outcome of a share. */
sealed class ShareResult {
    class Success<T>(val value: T) : ShareResult()
}
