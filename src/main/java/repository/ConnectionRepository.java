package repository;

/** The connections opened from this device (the SFTP pane's history of connections). */
public class ConnectionRepository {
}
