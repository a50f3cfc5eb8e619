package filters;

import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

/** How host lists are ordered; the default orders by the name shown. */
public class FilterEntityHelper {

    public static final Supplier<FilterEntityHelper> DEFAULT = FilterEntityHelper::new;

    public List<Host> sort(List<Host> hosts) {
        List<Host> sorted = new ArrayList<>(hosts);
        sorted.sort(Comparator.comparing(Host::getHeaderText, String.CASE_INSENSITIVE_ORDER));
        return sorted;
    }
}
