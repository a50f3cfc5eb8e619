/*
 * Extends DrawableHolder with ways to set the shown drawable, show a placeholder with a scale and
 * retry flag, change scale, report errors and reset.
 */
package app.gallery;

import android.graphics.drawable.Drawable;

public interface LoadableImage extends DrawableHolder {

    void setDrawable(Drawable drawable);

    void setPlaceholder(
            Drawable drawable,
            float scale,
            boolean showRetryView
    );

    void setScale(
            float scale,
            boolean show
    );

    void onError(Throwable throwable);

    void onLoadFailed(Throwable throwable);

    void reset();
}
