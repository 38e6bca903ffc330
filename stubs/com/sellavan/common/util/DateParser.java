// Stand-in for the outside date parser that Populator's get-finished-questions uses; written for
// this build, not the original library. It reads one format: yyyy-MM-dd HH:mm:ss, local time.
package com.sellavan.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser {

    public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private DateParser() {
    }

    /**
     * @throws IllegalArgumentException when the text is not in FORMAT
     */
    public static Date parseDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException xcpt) {
            throw new IllegalArgumentException("Not a date of the form " + FORMAT + ": " + text, xcpt);
        }
    }
}
