/*
 * Implemented by SnippetRunController, which hides its host button in between.
 */
package snippetrun;

/** Hears the target selection of a snippet run start and end. */
public interface TargetSelectionListener {

    void onSelectionStarted();

    void onDismiss();
}
