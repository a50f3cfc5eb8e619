package events;

/** Posted when a host's connection statistics changed. */
public class SessionsUpdatedEvent {
}
