/*
 * Formats a number of seconds as minutes and seconds: 75 becomes 01:15. The hour is not shown, so
 * 3605 becomes 00:05.
 */
package app.sync.identity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

public abstract class TimeFormatter {
   private static final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);

   public static final String formatSeconds(int elapsedSeconds) {
      // Multiplying as longs keeps large second counts from overflowing int.
      Date date = new Date((long)1000 * (long)elapsedSeconds);
      SimpleDateFormat format = timeFormat;
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      String formatted = format.format(date);
      Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
      return formatted;
   }
}
