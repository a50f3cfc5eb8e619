/*
 * Each action takes local identity ids; only deleteItems takes several at once.
 */
package selection;

/** What the keychain does with identities: delete, pick, and open one in its editor. */
public interface IdentityActionHandler {
    void deleteItems(long[] selectedIdentityIds, boolean needsConfirmation);

    void selectItem(long identityId);

    void editIdentity(long identityId);
}
