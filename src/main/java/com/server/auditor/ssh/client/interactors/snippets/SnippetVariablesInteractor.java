/*
 * Scans a snippet script with one regular expression and returns every name it captures; the count
 * method then reduces that list to distinct names.
 */
package com.server.auditor.ssh.client.interactors.snippets;

import com.server.auditor.ssh.client.app.TermiusStorage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the variables of a snippet's script: each {{name}} is one. */
public class SnippetVariablesInteractor {

    /**
     * Allows spaces just inside the braces, but none within a name and no braces in it: "{{ host
     * }} {{user}} {{host}}" yields host, user, host, while "{{a b}}" matches nothing.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\{\\{\\s*([^{}\\s]+)\\s*\\}\\}");

    private final TermiusStorage storage;

    public SnippetVariablesInteractor(TermiusStorage storage) {
        this.storage = storage;
    }

    /** The variable names in order of appearance, repeats included. */
    public List<String> getVariables(String scriptStructure) {
        List<String> variables = new ArrayList<>();
        // A null script gives an empty list.
        if (scriptStructure != null) {
            Matcher matcher = VARIABLE.matcher(scriptStructure);
            while (matcher.find()) {
                variables.add(matcher.group(1));
            }
        }
        return variables;
    }

    /** How many different variables there are. */
    public int countVariables(List<String> variables) {
        return new LinkedHashSet<>(variables).size();
    }
}
