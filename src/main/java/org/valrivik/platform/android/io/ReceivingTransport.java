/*
 * Adapts an InputStream to Thrifty's Transport so a response body can be decoded by a protocol;
 * any write is rejected.
 */
package org.valrivik.platform.android.io;

import com.microsoft.thrifty.transport.Transport;

import java.io.IOException;
import java.io.InputStream;

/**
 * A read-only transport over a response stream.
 */
public class ReceivingTransport extends Transport {
    private final InputStream in;

    public ReceivingTransport(InputStream in) {
        this.in = in;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        // Returns whatever the stream returns, including a short count or -1 at the end of the
        // stream.
        return in.read(buffer, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        throw new UnsupportedOperationException("ReceivingTransport is read-only");
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() throws IOException {
        // Closing the transport also closes the underlying stream.
        in.close();
    }
}
