/*
 * Formats a date with a pattern in the device's default locale, creating a new formatter on each
 * call.
 */
package com.quick.core.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String convertDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
