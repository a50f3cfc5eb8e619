/*
 * Receives touch events and lifecycle calls, takes a DrawableHolder as state, and returns one on
 * reset.
 */
package app.gallery;

import android.view.MotionEvent;

public interface TouchListener {

    DrawableHolder onReset();

    void setState(DrawableHolder drawable);

    void onRelease();

    void onCancel();

    boolean onTouch(MotionEvent event);
}
