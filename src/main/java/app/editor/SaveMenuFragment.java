/*
 * Runs the editor-form flow for subclasses: onCreate turns the options menu on, onViewCreated sets
 * the title and calls initContent, the menu's Save item is enabled from isSaveEnabled, and
 * choosing it calls onSaveSelected. Subclasses supply the view and these hooks.
 */
package app.editor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;

/**
 * An editor form with a Save action in the menu: Save is enabled while the form allows it, and
 * choosing it hands over to the form. The title is the form's.
 */
public abstract class SaveMenuFragment extends Fragment implements screens.EditorActions {

    /** Whether Save can be chosen now; asked whenever the menu is redrawn. */
    public abstract boolean isSaveEnabled();

    /** Sets up the form once its views exist. */
    public abstract void initContent();

    /**
     * Called only when the menu's Save item is chosen.
     */
    protected abstract void onSaveSelected();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requireActivity().setTitle(getTitleRes());
        // Runs after onCreateView has returned the view, so the subclass's view fields are already
        // set.
        initContent();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.editor_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        MenuItem save = menu.findItem(R.id.save);
        if (save != null) {
            // Read again only when the menu is prepared, so a change in isSaveEnabled shows once
            // the menu is invalidated.
            save.setEnabled(isSaveEnabled());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.save) {
            onSaveSelected();
            // Returning true marks the item as handled, so it is not passed on.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The form in a scrolling container, so long forms stay reachable above the keyboard. */
    protected View wrapContentView(View content) {
        ScrollView scrollView = new ScrollView(content.getContext());
        // fillViewport stretches short content to the ScrollView's height; content must not
        // already have a parent, or addView throws.
        scrollView.setFillViewport(true);
        scrollView.addView(content);
        return scrollView;
    }
}
