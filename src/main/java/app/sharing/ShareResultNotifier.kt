/*
 * Passes a Success result's value to onSuccess; any other result makes the cast throw.
 */
package app.sharing

internal fun GroupSharingManager.notifyShareResult(callback: ShareCallback, result: ShareResult) {
    callback.onSuccess((result as ShareResult.Success<*>).value)
}
