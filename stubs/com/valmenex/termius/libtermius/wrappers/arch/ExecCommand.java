// Stand-in for the vendor's class com.valmenex.termius.libtermius.wrappers.arch.ExecCommand (part
// of the wrapper layer over the native SSH library, not obtainable): a command run on its own exec
// channel beside the shell, whose output tells the client something about the server.
package com.valmenex.termius.libtermius.wrappers.arch;

public abstract class ExecCommand {

    /** The command line sent to the server. */
    public abstract String getCommand();

    /** Takes what the command printed. */
    public abstract void onOutput(String output);
}
