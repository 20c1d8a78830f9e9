package zalnozo.vdesk.Modules.Grid.CustomParams;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zalnozo.vdesk.Common.Commons;

/**
 * Decodes the date keywords a column filter value may hold: "today", "yesterday", "tomorrow" (the
 * start of that day) and "now", each optionally shifted by a signed number of days, e.g. "today-7"
 * or "now+1". Decoded values are written in the app's date or date-time format; any other value is
 * returned unchanged.
 */
public class DateKeyWordsDecoder {

    /**
     * Matches the whole string, any case, with spaces allowed around the parts, e.g. "Today - 3".
     * The offset has at most five digits, so parseInt cannot overflow.
     */
    private static final Pattern KEYWORD_PATTERN =
            Pattern.compile("^\\s*(today|yesterday|tomorrow|now)\\s*(?:([+-])\\s*(\\d{1,5}))?\\s*$", Pattern.CASE_INSENSITIVE);

    public static String parseDateValue(String value) {
        Calendar calendar = decode(value);
        return calendar == null ? value : format(Commons.dateFormat, calendar.getTime());
    }

    public static String parseDateTimeValue(String value) {
        Calendar calendar = decode(value);
        return calendar == null ? value : format(Commons.dateTimeFormat, calendar.getTime());
    }

    /**
     * True for a keyword or for a whole date or date-time in the app's formats; a fragment such as
     * the "01.02.2020 10" left by splitting a time on its colon is not valid.
     */
    public static boolean isDateTimeValid(String value) {
        if (value == null) {
            return false;
        }
        return decode(value) != null || matchesFormat(Commons.dateTimeFormat, value) || matchesFormat(Commons.dateFormat, value);
    }

    private static Calendar decode(String value) {
        if (value == null) {
            return null;
        }
        Matcher matcher = KEYWORD_PATTERN.matcher(value);
        if (!matcher.matches()) {
            return null;
        }
        // Locale.US keeps the lower-casing the same under every device locale.
        String keyword = matcher.group(1).toLowerCase(Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Day keywords start at midnight; "now" keeps the current time of day.
        if (!keyword.equals("now")) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        // Base shift plus offset: "yesterday+3" gives -1 + 3 = 2 days after the start of today.
        int days = keyword.equals("yesterday") ? -1 : keyword.equals("tomorrow") ? 1 : 0;
        if (matcher.group(3) != null) {
            int offset = Integer.parseInt(matcher.group(3));
            days += matcher.group(2).equals("-") ? -offset : offset;
        }
        // Adding to DAY_OF_MONTH rolls over months and years, e.g. 31 January plus 1 gives 1
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    private static boolean matchesFormat(String pattern, String value) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing rejects out-of-range fields, such as month 13, rather than rolling them
        // into the next year.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(value.trim(), position);
        // parse stops at the first character it cannot use, so the whole trimmed value must be
        // consumed; a valid date followed by extra text fails here.
        return date != null && position.getIndex() == value.trim().length();
    }

    private static String format(String pattern, Date date) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
