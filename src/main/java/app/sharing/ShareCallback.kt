/*
 * A share reports progress and errors as text and a finished share as its SharedItemsProvider. It
 * also pauses on prompts that resume through a continuation. onSuccess casts its value, so any
 * value that is not a SharedItemsProvider throws there.
 */
package app.sharing

/** Hears how a share goes: progress texts, then the shared items or an error's text. */
interface ShareCallback {
    fun onProgress(message: String)

    fun onShared(shareModel: SharedItemsProvider)

    /** A failed share; its text is shown where the progress is unless the callback says otherwise. */
    fun onError(message: String) = onProgress(message)

    /** A finished share: its value is the items it shared. */
    fun onSuccess(value: Any?) = onShared(value as SharedItemsProvider)
}

/** Asks the user before the sharing goes on: to share the group, or to move hosts into it first. */
interface GroupItemsSource {
    fun requestSelection(continuation: () -> Unit)

    fun requestMove(hostList: Array<Long>, continuation: () -> Unit)
}
