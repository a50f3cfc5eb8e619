package events;

/** Posted when a connection finished connecting while no prompt screen could show it. */
public class ConnectionSuccessEvent {
}
