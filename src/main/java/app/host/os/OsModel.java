/*
 * Wraps the OS name stored for a host and works out its family from that name on every call, with
 * nothing cached; a null or unmatched name yields none.
 */
package app.host.os;

import java.util.Locale;

/** The operating system a host reported, as stored in the host's os_name column. */
public final class OsModel {

    /** The OS families the host list knows; none stands for "not detected". */
    public enum OsModelType {
        none, linux, ubuntu, debian, centos, fedora, redhat, suse, raspbian, alpine, freebsd,
        openbsd, netbsd, macos, windows, android
    }

    private final String osName;

    public OsModel(String osName) {
        this.osName = osName;
    }

    public String getOsName() {
        return osName;
    }

    /** The family whose name the stored OS name starts with (case-insensitive), else none. */
    public OsModelType getOsModelType() {
        if (osName == null) {
            return OsModelType.none;
        }
        String name = osName.trim().toLowerCase(Locale.ENGLISH);
        // Families are tried in declaration order and only the start of the name is compared. For
        // example, "Debian GNU/Linux" lowercases to "debian gnu/linux" and gives debian, even
        // though it contains linux.
        for (OsModelType type : OsModelType.values()) {
            if (type != OsModelType.none && name.startsWith(type.name())) {
                return type;
            }
        }
        return OsModelType.none;
    }
}
