/*
 * Serializes a MethodCall into an OkHttp request body framed as one Thrift message: the message
 * header, the call's own arguments struct, then the message end. The call's name, callTypeId, send
 * and receive are reached by reflection on MethodCall itself; getMethodName and invokeReceive give
 * other classes the same access.
 */
package org.valrivik.platform.android.io;

import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.transport.BufferTransport;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The body of a Thrift call: one strict binary message. MethodCall keeps its name, type and
 * send/receive protected, so they are reached by reflection.
 */
public class ThriftRequestBody<T> extends RequestBody {
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-thrift");

    private final MethodCall<T> methodCall;
    /**
     * Sequence id placed in the message header.
     */
    private final int seqId;

    public ThriftRequestBody(MethodCall<T> methodCall, int seqId) {
        this.methodCall = methodCall;
        this.seqId = seqId;
    }

    @Override
    public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The whole message is built in memory and copied to the sink only at the end, so a
        // failure inside send writes nothing to the sink.
        BufferTransport transport = new BufferTransport();
        StrictBinaryProtocol prot = new StrictBinaryProtocol(transport);
        // callTypeId holds a Byte, so the cast unboxes it to the message type byte.
        prot.writeMessageBegin(getMethodName(methodCall), (Byte) readField(methodCall, "callTypeId"), seqId);
        try {
            invoke(methodCall, "send", new Class[]{Protocol.class}, prot);
        } catch (IOException e) {
            // IOExceptions pass through unchanged; any other failure from send is wrapped, because
            // writeTo may only throw IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        prot.writeMessageEnd();
        // writeAll drains the buffer the protocol wrote into.
        sink.writeAll(transport.b);
    }

    public static String getMethodName(MethodCall<?> methodCall) {
        return (String) readField(methodCall, "name");
    }

    public static <T> T invokeReceive(MethodCall<T> methodCall, Protocol prot, MessageMetadata metadata) throws Exception {
        return (T) invoke(methodCall, "receive", new Class[]{Protocol.class, MessageMetadata.class}, prot, metadata);
    }

    private static Object readField(MethodCall<?> methodCall, String name) {
        try {
            // The field is looked up on MethodCall, where it is declared, not on the subclass; a
            // missing field becomes an IllegalStateException.
            Field field = MethodCall.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(methodCall);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Rethrows what the method itself throws, not the reflection wrapper.
    private static Object invoke(MethodCall<?> methodCall, String name, Class<?>[] types, Object... args) throws Exception {
        // The exact parameter types find the protected method on MethodCall, and invoke still
        // dispatches to the subclass override.
        Method method = MethodCall.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        try {
            return method.invoke(methodCall, args);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }
}
