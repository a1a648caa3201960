/*
 * Extends SimpleDateFormat so that parse(String) turns an input that does not match the pattern
 * into an unchecked RuntimeException wrapping the ParseException, letting callers parse without a
 * try/catch.
 */
package org.valrivik.platform.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A SimpleDateFormat whose parse method rethrows a ParseException as an unchecked RuntimeException.
 */
public class SimplerDateFormat extends SimpleDateFormat {
    public SimplerDateFormat(String template, Locale locale, TimeZone timeZone) {
        super(template, locale);
        this.setTimeZone(timeZone);
    }

    public SimplerDateFormat(String template, Locale locale) {
        super(template, locale);
    }

    /**
     * Without an explicit locale, Locale.US is used rather than the device default.
     */
    public SimplerDateFormat(String template) {
        super(template, Locale.US);
    }

    @Override
    public Date parse(String string) {
        try {
            return super.parse(string);
        } catch (ParseException e) {
            // The original ParseException stays attached as the cause.
            throw new RuntimeException(e);
        }
    }
}
