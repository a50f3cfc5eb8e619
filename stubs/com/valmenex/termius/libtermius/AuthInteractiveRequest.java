// Stand-in for the vendor's native SSH library class
// com.valmenex.termius.libtermius.AuthInteractiveRequest (JNI, not obtainable): the library asks
// the app how to go on with authentication once the credentials it was given are used up; the app
// names a method with a password and/or key, or cancels.
package com.valmenex.termius.libtermius;

public class AuthInteractiveRequest {

    /** The app's choice: a method with what it needs. */
    static final class Answer {
        final String method;
        final String password;
        final AuthInteractiveKeyResponse key;

        Answer(String method, String password, AuthInteractiveKeyResponse key) {
            this.method = method;
            this.password = password;
            this.key = key;
        }
    }

    private final String[] methods;
    private final PendingAnswer<Answer> answer = new PendingAnswer<>();

    AuthInteractiveRequest(String[] methods) {
        this.methods = methods;
    }

    /** The methods the server still accepts ("publickey", "keyboard-interactive", "password"). */
    public String[] getMethods() {
        return methods.clone();
    }

    public void resolve(String method, String password, AuthInteractiveKeyResponse key) {
        answer.give(new Answer(method, password, key));
    }

    public void cancel() {
        answer.cancel();
    }

    PendingAnswer<Answer> pending() {
        return answer;
    }
}
