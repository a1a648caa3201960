package org.valrivik.platform.android.io;

import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.Transport;

import java.io.IOException;

public class StrictBinaryProtocol extends BinaryProtocol {
    public StrictBinaryProtocol(Transport transport) {
        super(transport);
    }

    // Always writes the strict message header (version and type in one int)
    @Override
    public void writeMessageBegin(String name, byte typeId, int seqId) throws IOException {
        // 0x80010000 is the Thrift binary protocol version 1 mark. Masking the type to one byte
        // keeps a negative typeId from overwriting it.
        writeI32(0x80010000 | (typeId & 0xFF));
        writeString(name);
        writeI32(seqId);
    }
}
