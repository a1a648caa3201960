/*
 * Converts a Thrifty struct to binary protocol bytes and back, leaving all field handling to the
 * adapter given at construction; each call builds its own transport, so calls share no state.
 */
package org.valrivik.platform.android.io;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.transport.BufferTransport;

import java.io.IOException;

import okio.Buffer;

/**
 * Turns a struct into binary protocol bytes and back, through its adapter.
 */
public class ThriftySerializer<T> {
    private final Adapter<T, ? extends StructBuilder<T>> adapter;

    public ThriftySerializer(Adapter<T, ? extends StructBuilder<T>> adapter) {
        this.adapter = adapter;
    }

    public byte[] serialize(T value) throws IOException {
        BufferTransport transport = new BufferTransport();
        adapter.write(new BinaryProtocol(transport), value);
        return transport.b.readByteArray();
    }

    public T deserialize(byte[] bytes) throws IOException {
        // The input is copied into a fresh okio Buffer, so the protocol reads exactly these bytes
        // and nothing else.
        return adapter.read(new BinaryProtocol(new BufferTransport(new Buffer().write(bytes))));
    }
}
