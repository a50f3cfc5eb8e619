/*
 * An immutable pair of a validity flag and an optional help article describing the problem.
 */
package com.server.auditor.ssh.client.models;

import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.help.HelpArticle;

/**
 * The outcome of checking an e-mail address: valid, or the message saying what is wrong.
 */
public final class EmailValidationResult {
    private final boolean valid;
    @Nullable
    private final HelpArticle error;

    /**
     * Stores both values as given; nothing ties the flag to whether an error is present.
     */
    public EmailValidationResult(boolean valid, @Nullable HelpArticle error) {
        this.valid = valid;
        this.error = error;
    }

    public boolean isValid() {
        return valid;
    }

    @Nullable
    public HelpArticle getError() {
        return error;
    }
}
