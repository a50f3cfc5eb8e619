/*
 * Formats dates for the database as UTC ISO 8601 with six fractional digits: the milliseconds,
 * then a literal 000, so 123 ms comes out as .123000.
 */
package common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates as the database stores them: ISO 8601 in UTC. */
public final class DateFormatter {

    private DateFormatter() {
    }

    public static String format(Date date) {
        // A new SimpleDateFormat per call, since a shared one would be unsafe across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
