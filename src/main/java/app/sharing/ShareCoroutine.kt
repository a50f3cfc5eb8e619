/*
 * Forwards the items and flag to the given manager's shareItems and returns its result.
 */
package app.sharing

internal fun GroupSharingManager.shareCoroutine(
    manager: GroupSharingManager,
    items: SharedItemsProvider,
    flag: Boolean
) = manager.shareItems(items, flag)
