/*
 * An immutable event whose one flag, set at construction, tells whether action mode is now active.
 */
package app.snippets.ui;

/** Posted on the event bus when a panel tab's action mode opens (true) or closes (false). */
public class ActionModeChangedEvent {

    private final boolean active;

    public ActionModeChangedEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
