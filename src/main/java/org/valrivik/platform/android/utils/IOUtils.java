/*
 * Reads whole input streams into memory and closes them when done.
 */
package org.valrivik.platform.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Reads the stream to its end, closes it and decodes the bytes.
     */
    public static String fromStream(InputStream in, Charset charset) throws IOException {
        return new String(toBytes(in), charset);
    }

    static byte[] toBytes(InputStream in) throws IOException {
        // try-with-resources closes the stream it was given, even when a read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8192-byte chunks until read returns -1, and copies only the n bytes actually
            // read each time.
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
