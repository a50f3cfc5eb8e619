/*
 * A host list row for local storage, with a fixed title and view type 0.
 */
package app.sharing;

public class LocalStorageItem extends HostListItem {

    private final String title;

    public LocalStorageItem(String title) {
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
