/*
 * Declares one callback that reports a selection change with a keychain item location and a
 * keychain item type.
 */
package app.identityselect;

import analytics.AnalyticsEvents;

public interface SelectionCallback {
    void onSelectionChanged(AnalyticsEvents.KeychainItemLocation selectionAction, AnalyticsEvents.KeychainItemType selectionSource);
}
