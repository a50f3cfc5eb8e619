/*
 * Applies a string predicate to an EditText's text. isValid only tests the text, while validate
 * also sets or clears the error on the matching TextInputLayout.
 */
package vk;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.function.Predicate;

/** Checks one text field against a rule, showing the rule's error on the field's layout. */
public class FieldValidator {

    private final TextInputLayout layout;
    private final EditText field;

    public FieldValidator(TextInputLayout layout, EditText field) {
        this.layout = layout;
        this.field = field;
    }

    /** Whether the text passes; shows errorRes when it does not, clears the error when it does. */
    public boolean validate(int errorRes, Predicate<String> rule) {
        boolean valid = isValid(rule);
        // Setting null removes an earlier error, so calling validate after every edit keeps the
        // message current.
        layout.setError(valid ? null : layout.getContext().getString(errorRes));
        return valid;
    }

    /** Whether the text passes, without showing anything. */
    public boolean isValid(Predicate<String> rule) {
        // Null text is tested as an empty string, so a non-empty rule reports it as invalid.
        return rule.test(field.getText() == null ? "" : field.getText().toString());
    }
}
