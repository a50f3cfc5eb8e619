/*
 * The flag is fixed at construction, so each event carries one state.
 */
package ui;

/** Posted when the list's search opens (false: other chrome hides) or closes (true). */
public class SearchToggleEvent {
    private final boolean visible;

    public SearchToggleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
