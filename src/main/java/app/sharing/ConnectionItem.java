package app.sharing;

import android.view.View;

/** A list row's part that plays the row's selection animation. */
public class ConnectionItem {

    /** A short pulse of the row, for {@code duration} ms. */
    public void playAnimation(View view, long duration) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(0.5f);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
