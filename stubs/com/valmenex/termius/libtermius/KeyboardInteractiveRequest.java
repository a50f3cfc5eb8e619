// Stand-in for the vendor's native SSH library class
// com.valmenex.termius.libtermius.KeyboardInteractiveRequest (JNI, not obtainable): the server's
// keyboard-interactive prompts; the app answers them or cancels.
package com.valmenex.termius.libtermius;

public class KeyboardInteractiveRequest {

    private final SshPrompt[] prompts;
    private final PendingAnswer<String[]> answer = new PendingAnswer<>();

    KeyboardInteractiveRequest(SshPrompt[] prompts) {
        this.prompts = prompts;
    }

    public SshPrompt[] getPrompts() {
        return prompts.clone();
    }

    /** Answers in the order of the prompts; the first answer given is the one sent. */
    public void resolve(String[] responses) {
        answer.give(responses == null ? new String[0] : responses.clone());
    }

    public void cancel() {
        answer.cancel();
    }

    PendingAnswer<String[]> pending() {
        return answer;
    }
}
