// Stand-in for the vendor's native SSH library class com.valmenex.termius.libtermius.PtyOptions
// (JNI, not obtainable): the terminal a shell asks the server for.
package com.valmenex.termius.libtermius;

public class PtyOptions {

    private final String terminalType;
    private final int columns;
    private final int rows;

    public PtyOptions(String terminalType, int columns, int rows) {
        this.terminalType = terminalType;
        this.columns = columns;
        this.rows = rows;
    }

    String getTerminalType() {
        return terminalType;
    }

    int getColumns() {
        return columns;
    }

    int getRows() {
        return rows;
    }
}
