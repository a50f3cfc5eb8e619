// Stand-in for the vendor's class com.valmenex.termius.libtermius.wrappers.arch.OsDetectExecCommand
// (wrapper layer over the native SSH library, not obtainable): asks the server which system it
// runs.
package com.valmenex.termius.libtermius.wrappers.arch;

public class OsDetectExecCommand extends ExecCommand {

    private String osName = "";

    @Override
    public String getCommand() {
        return "uname -s";
    }

    @Override
    public void onOutput(String output) {
        osName = output == null ? "" : output.trim();
    }

    /** The kernel name the server gave ("Linux", "Darwin", "FreeBSD", ...), or "" before the run. */
    public String getOsName() {
        return osName;
    }
}
