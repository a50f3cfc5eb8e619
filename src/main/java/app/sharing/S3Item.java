/*
 * An S3 row in the host list, with a fixed title and view type 0.
 */
package app.sharing;

public class S3Item extends HostListItem {

    private final String title;

    public S3Item(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public String getTitle() {
        return title;
    }
}
