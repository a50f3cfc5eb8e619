/*
 * The button is built from layout attributes. setOnClickAction sets the listener and makes the
 * button visible in one call, so showing it and giving it an action go together.
 */
package ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** A list screen's own add button: hidden until the screen gives it what a tap does. */
public class AddButton extends FloatingActionButton {

    public AddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickAction(View.OnClickListener action) {
        setOnClickListener(action);
        setVisibility(VISIBLE);
    }
}
