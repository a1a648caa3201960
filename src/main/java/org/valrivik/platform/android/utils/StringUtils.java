/*
 * Small string helpers for null handling, HTML display and JSON quoting.
 */
package org.valrivik.platform.android.utils;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import org.json.JSONObject;

public final class StringUtils {
    private StringUtils() {
    }

    public static String treatNullAsEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Maps both null and the empty string to null, the reverse of treatNullAsEmpty.
     */
    public static String treatEmptyAsNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    public static Spanned fromHtml(String html) {
        // Legacy mode separates block elements such as paragraphs with blank lines.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The string as a JSON string literal, quotes included: abc gives "abc".
     */
    public static String jsonEncode(String s) {
        // Characters inside are escaped as well, so an embedded quote comes out as a backslash
        // followed by a quote.
        return JSONObject.quote(s);
    }
}
