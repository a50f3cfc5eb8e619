// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.SshPrompt
// (JNI, not obtainable): one prompt of a keyboard-interactive request from the server.
package com.valmenex.termius.libtermius;

public class SshPrompt {

    private final String text;

    SshPrompt(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
