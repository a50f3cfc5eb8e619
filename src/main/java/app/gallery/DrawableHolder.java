/*
 * Pairs a Drawable with a Rect of bounds, exposed through two getters.
 */
package app.gallery;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public interface DrawableHolder {

    Drawable getDrawable();

    Rect getBounds();
}
