/*
 * A syntax-only check of a host string: it looks at characters and lengths and never resolves
 * anything.
 */
package app.sync.identity;

import java.util.regex.Pattern;

/** Whether a text names a host: a host name, an IPv4 address or an IPv6 address. */
public final class HostValidator {

    private static final Pattern HOST_NAME = Pattern.compile(
            "^(?=.{1,253}$)([A-Za-z0-9_]([A-Za-z0-9_-]{0,61}[A-Za-z0-9_])?)(\\.[A-Za-z0-9_]([A-Za-z0-9_-]{0,61}[A-Za-z0-9_])?)*\\.?$");
    private static final Pattern IPV6 = Pattern.compile("^\\[?[0-9A-Fa-f:.]+(%\\w+)?]?$");

    private HostValidator() {
    }

    public static boolean isValidHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        // The IPv6 form is tried only when the text has a colon; it allows brackets and a %zone
        // suffix, as in [fe80::1%eth0].
        return HOST_NAME.matcher(host).matches() || (host.contains(":") && IPV6.matcher(host).matches());
    }
}
