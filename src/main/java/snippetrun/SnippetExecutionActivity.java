/*
 * Hosts one snippet run in a bare frame that carries the content_frame id. On first creation the
 * intent's extras become the fragment's arguments.
 */
package snippetrun;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;

import snippet.ui.SnippetExecutionFragment;

/**
 * The screen of one snippet run, over the main window: SnippetExecutionFragment with the intent's
 * extras as its arguments. Its Done, cancel and leave actions close this screen alone; Back goes
 * through the fragment, which asks before leaving a run that is still going.
 */
public class SnippetExecutionActivity extends AppCompatActivity {

    private SnippetExecutionFragment execution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content_frame);
        setContentView(content);
        // After a recreation the fragment manager has already restored the fragment into this
        // container. A new one is made only when none is found, so no second copy is stacked.
        execution = (SnippetExecutionFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (execution == null) {
            execution = new SnippetExecutionFragment();
            execution.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, execution).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen by itself; the fragment decides.
        execution.handleBack();
    }
}
