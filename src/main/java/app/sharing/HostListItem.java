package app.sharing;

/** A row of a host list: a host, a group, or one of the fixed entries (local storage, S3, new host). */
public abstract class HostListItem {

    /** The text the row shows. */
    public abstract String getTitle();
}
