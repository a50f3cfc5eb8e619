package callbacks;

/** The user's answer to a prompt. */
public interface ActionCallback {
    void accept();

    void decline();
}
