/*
 * fromKernelName trims and lower-cases its input, then compares it with each constant's name. A
 * padded Linux gives linux; null or an unlisted name gives unknown.
 */
package types;

import java.util.Locale;

/** The system a server runs, as its kernel name (`uname -s`) tells it. */
public enum OsType {
    unknown, linux, darwin, freebsd, openbsd, netbsd, sunos;

    /** The type named by a kernel name in any case, else unknown. */
    public static OsType fromKernelName(String name) {
        if (name != null) {
            // Locale.ROOT keeps lower-casing the same under every device locale.
            String lower = name.trim().toLowerCase(Locale.ROOT);
            for (OsType type : values()) {
                if (type.name().equals(lower)) {
                    return type;
                }
            }
        }
        return unknown;
    }
}
