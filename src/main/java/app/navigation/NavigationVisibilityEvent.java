/*
 * Immutable: the flag is fixed at construction, so a screen posts a new event for each change.
 */
package app.navigation;

/** Posted on the event bus by a screen that hides (false) or brings back (true) the navigation. */
public class NavigationVisibilityEvent {

    private final boolean visible;

    public NavigationVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
