// Stand-in for the vendor's native SSH library class
// com.valmenex.termius.libtermius.KeyboardInteractiveRequest (JNI, not obtainable): the server's
// keyboard-interactive prompts; the app answers them or cancels.
package com.valmenex.termius.libtermius;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeyboardInteractiveRequest {

    private final SshPrompt[] prompts;
    private final PendingAnswer<String[]> answer = new PendingAnswer<>();
    private final List<String> given = new ArrayList<>();

    KeyboardInteractiveRequest(SshPrompt[] prompts) {
        this.prompts = prompts;
    }

    public SshPrompt[] getPrompts() {
        return prompts.clone();
    }

    /**
     * Answers in the order of the prompts. The app answers a request of several prompts one prompt
     * per call (a saved password, then a code the user types); the answers go to the server once
     * every prompt has one, or at once when a call brings none.
     */
    public synchronized void resolve(String[] responses) {
        if (responses != null) {
            given.addAll(Arrays.asList(responses));
        }
        if (responses == null || responses.length == 0 || given.size() >= prompts.length) {
            answer.give(given.toArray(new String[0]));
        }
    }

    public void cancel() {
        answer.cancel();
    }

    PendingAnswer<String[]> pending() {
        return answer;
    }
}
