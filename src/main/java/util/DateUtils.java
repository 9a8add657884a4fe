/*
 * Turns dates into text and back in the one order pattern, making a new formatter for each call.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the gangu payment orders, "yyyy/MM/dd HH:mm:ss" in the device zone.
 */
public class DateUtils {

    public static final String ORDER_DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";

    public static String formatDate(Date date) {
        // A new SimpleDateFormat is made per call, since one instance is not safe to share between
        // threads; Locale.US keeps the digits ASCII on every device.
        return new SimpleDateFormat(ORDER_DATE_PATTERN, Locale.US).format(date);
    }

    /**
     * Throws ParseException for text that is not in the order pattern, and for null.
     */
    public static Date parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("no date", 0);
        }
        // The formatter is lenient by default, so a month of 13 rolls into the next year and does
        // not throw; only text that breaks the pattern itself gives a ParseException.
        return new SimpleDateFormat(ORDER_DATE_PATTERN, Locale.US).parse(text);
    }
}
