/*
 * A host list row offering a new host, with a fixed title and view type 0.
 */
package app.sharing;

public class NewHostItem extends HostListItem {

    private final String title;

    public NewHostItem(String title) {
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
