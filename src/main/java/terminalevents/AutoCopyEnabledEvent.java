package terminalevents;

/** Posted when a new terminal session starts with auto-copy of selected text on. */
public class AutoCopyEnabledEvent {
}
