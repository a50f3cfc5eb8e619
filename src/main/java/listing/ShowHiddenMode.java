package listing;

/** Whether an SFTP listing shows names that start with a dot. */
public enum ShowHiddenMode {
    Abc_show, Abc_hide
}
