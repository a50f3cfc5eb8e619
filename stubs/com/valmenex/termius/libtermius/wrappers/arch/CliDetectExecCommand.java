// Stand-in for the vendor's class
// com.valmenex.termius.libtermius.wrappers.arch.CliDetectExecCommand (wrapper layer over the native
// SSH library, not obtainable): asks the server for the user's shell.
package com.valmenex.termius.libtermius.wrappers.arch;

public class CliDetectExecCommand extends ExecCommand {

    /** Shells told apart by the name of the login shell. */
    public enum CliType {
        unknown, sh, bash, zsh, fish, ksh, csh, tcsh
    }

    private CliType cliType = CliType.unknown;

    @Override
    public String getCommand() {
        return "echo $SHELL";
    }

    @Override
    public void onOutput(String output) {
        String path = output == null ? "" : output.trim();
        String name = path.substring(path.lastIndexOf('/') + 1);
        cliType = CliType.unknown;
        for (CliType type : CliType.values()) {
            if (type.name().equals(name)) {
                cliType = type;
            }
        }
    }

    public CliType getCliType() {
        return cliType;
    }
}
