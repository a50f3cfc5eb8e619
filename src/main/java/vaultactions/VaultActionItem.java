/*
 * Immutable row data for the vault action sheet: the target vault id, the action and vault titles
 * and a credentials mode. All are set once in the constructor and only read through getters.
 */
package vaultactions;

/** A row of the vault sheet: copy or move ("Copy"/"Move") to one vault (null: personal). */
public class VaultActionItem {
    /**
     * Null stands for the personal vault; no field is checked for null.
     */
    private final Long encryptedWith;
    private final String actionTitle;
    private final String vaultTitle;
    private final String credentialsMode;

    public VaultActionItem(Long encryptedWith, String actionTitle, String vaultTitle, String credentialsMode) {
        this.encryptedWith = encryptedWith;
        this.actionTitle = actionTitle;
        this.vaultTitle = vaultTitle;
        this.credentialsMode = credentialsMode;
    }

    public Long getEncryptedWith() {
        return encryptedWith;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getVaultTitle() {
        return vaultTitle;
    }

    public String getCredentialsMode() {
        return credentialsMode;
    }
}
