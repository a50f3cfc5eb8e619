/*
 * An immutable pair of a label and a code value, both fixed at construction and read back
 * unchanged by the getters.
 */
package otp;

/** A one-time code with its label (may be empty). */
public class OneTimeCodeItem {
    private final String label;
    private final String value;

    public OneTimeCodeItem(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
