package ui;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a tap on the list's empty space (outside any row) end the selection, by finishing the
 * activity's action mode through a click on nothing.
 */
public class SelectionTouchHelper implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private Runnable onEmptyTap;

    public void attach(Activity activity, RecyclerView recyclerView) {
        detach();
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
    }

    public void setOnEmptyTap(Runnable onEmptyTap) {
        this.onEmptyTap = onEmptyTap;
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(this);
            recyclerView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_UP && onEmptyTap != null
                && rv.findChildViewUnder(e.getX(), e.getY()) == null) {
            onEmptyTap.run();
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
