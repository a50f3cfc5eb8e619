// Stand-in for the vendor's class
// com.valmenex.termius.libtermius.wrappers.arch.FetchHistoryExecCommand (wrapper layer over the
// native SSH library, not obtainable): reads the commands the user ran before from the shell's
// history files on the server (bash and zsh).
package com.valmenex.termius.libtermius.wrappers.arch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FetchHistoryExecCommand extends ExecCommand {

    private static final int MAX_COMMANDS = 500;

    /** One list for the session, filled in place, so whoever was handed it sees the commands. */
    private final List<String> commands = new CopyOnWriteArrayList<>();

    @Override
    public String getCommand() {
        return "tail -n " + MAX_COMMANDS + " ~/.bash_history ~/.zsh_history 2>/dev/null";
    }

    /** Keeps each command once, at its last use; zsh's ": <time>:<duration>;" prefix is dropped. */
    @Override
    public void onOutput(String output) {
        List<String> result = new ArrayList<>();
        for (String line : output == null ? new String[0] : output.split("\\R")) {
            String command = line;
            if (command.startsWith("==> ") && command.endsWith(" <==")) {
                continue;
            }
            if (command.startsWith(": ") && command.indexOf(';') > 0) {
                command = command.substring(command.indexOf(';') + 1);
            }
            command = command.trim();
            if (!command.isEmpty()) {
                result.remove(command);
                result.add(command);
            }
        }
        commands.clear();
        commands.addAll(result);
    }

    public List<String> getCommands() {
        return commands;
    }
}
