// Stand-in for the app's backend: reads the multipart/form-data body of the survey's raw
// upload_temporary_image call for BackendStub.
package org.valrivik.stubs;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small multipart/form-data reader: splits the body on the boundary of its Content-Type and
 * keeps each part's content under the name of its Content-Disposition.
 */
final class Multipart {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
    // The leading ';' keeps "filename=" from matching.
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] BLANK_LINE = {'\r', '\n', '\r', '\n'};

    private Multipart() {
    }

    /**
     * The contents of the parts by name, or null when the content type is not multipart/form-data
     * with a boundary.
     */
    static Map<String, byte[]> parse(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            return null;
        }
        Matcher boundary = BOUNDARY.matcher(contentType);
        if (!boundary.find()) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + (boundary.group(1) != null ? boundary.group(1) : boundary.group(2)))
                .getBytes(StandardCharsets.ISO_8859_1);
        // A CRLF in front lets the first delimiter be found like the others.
        byte[] data = new byte[body.length + 2];
        System.arraycopy(CRLF, 0, data, 0, 2);
        System.arraycopy(body, 0, data, 2, body.length);

        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int afterDelimiter = at + delimiter.length;
            int next = indexOf(data, delimiter, afterDelimiter);
            // The close delimiter ends with "--"; nothing counts after it.
            if (next < 0 || (data[afterDelimiter] == '-' && data[afterDelimiter + 1] == '-')) {
                break;
            }
            int lineEnd = indexOf(data, CRLF, afterDelimiter);
            int headersEnd = indexOf(data, BLANK_LINE, lineEnd);
            if (headersEnd >= 0 && headersEnd + 4 <= next) {
                String headers = new String(data, lineEnd, headersEnd - lineEnd, StandardCharsets.UTF_8);
                Matcher name = NAME.matcher(headers);
                if (name.find()) {
                    byte[] content = new byte[next - headersEnd - 4];
                    System.arraycopy(data, headersEnd + 4, content, 0, content.length);
                    parts.put(name.group(1), content);
                }
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
