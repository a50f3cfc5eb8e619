/*
 * Holds at most one list that it is registered on; attach and detach keep that reference and the
 * registration in step.
 */
package ui;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list's touch listener, attached while the list's view lives; it lets every touch pass on
 * (nothing ends the selection on a tap on the list's empty space).
 */
public class SelectionTouchHelper implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;

    public void attach(Activity activity, RecyclerView recyclerView) {
        // Detaching first takes the listener off any earlier list and stops a repeated attach from
        // registering it twice.
        detach();
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(this);
            recyclerView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false lets every touch reach the list and its rows, so onTouchEvent is never
        // called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
