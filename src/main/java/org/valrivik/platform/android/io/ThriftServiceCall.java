/*
 * Base class for service calls that take one request struct and return one response. send writes
 * the args struct with the request as field 1; receive reads the result struct, keeps field 0 when
 * it is a struct, skips every other field, and fails if no result arrived. An EXCEPTION message
 * from the server is thrown as a ThriftException instead.
 */
package org.valrivik.platform.android.io;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.service.ServiceMethodCallback;
import com.microsoft.thrifty.service.TMessageType;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;

/**
 * One call of a Thrift service method: the request goes out as field 1 of the args struct, and the
 * response comes back as field 0 of the result struct.
 */
public abstract class ThriftServiceCall<Req extends Struct, Resp> extends MethodCall<Resp> {
    // MethodCall refuses a null callback, which callers that run the call themselves pass.
    private static final ServiceMethodCallback<Object> NO_CALLBACK = new ServiceMethodCallback<Object>() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onError(Throwable error) {
        }
    };

    private final Req request;
    private final Adapter<Resp, ? extends StructBuilder<Resp>> responseAdapter;

    protected ThriftServiceCall(String methodName, Req request,
                                Adapter<Resp, ? extends StructBuilder<Resp>> responseAdapter,
                                ServiceMethodCallback<Resp> callback) {
        // The raw cast lets one shared no-op instance stand in for any response type.
        super(methodName, TMessageType.CALL, callback != null ? callback : (ServiceMethodCallback) NO_CALLBACK);
        this.request = request;
        this.responseAdapter = responseAdapter;
    }

    @Override
    protected void send(Protocol protocol) throws IOException {
        // name is the method name held by MethodCall, so the struct is named after the method plus
        // _args.
        protocol.writeStructBegin(name + "_args");
        protocol.writeFieldBegin("request", 1, TType.STRUCT);
        request.write(protocol);
        protocol.writeFieldEnd();
        // The stop marker tells the reader the struct has no more fields.
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }

    @Override
    protected Resp receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        if (metadata.type == TMessageType.EXCEPTION) {
            // An EXCEPTION message carries an application exception instead of a result struct; it
            // is read and thrown as is.
            throw ThriftException.read(protocol);
        }
        Resp result = null;
        protocol.readStructBegin();
        while (true) {
            FieldMetadata field = protocol.readFieldBegin();
            if (field.typeId == TType.STOP) {
                break;
            }
            // Field 0 holds the success value; any other field is skipped rather than thrown.
            if (field.fieldId == 0 && field.typeId == TType.STRUCT) {
                result = responseAdapter.read(protocol);
            } else {
                // Skipping by type consumes the whole field, so the next readFieldBegin starts at
                // the right place.
                ProtocolUtil.skip(protocol, field.typeId);
            }
            protocol.readFieldEnd();
        }
        protocol.readStructEnd();
        // A result struct with no struct-typed field 0, for example one holding only another
        // field, ends here as MISSING_RESULT.
        if (result == null) {
            throw new ThriftException(ThriftException.Kind.MISSING_RESULT, "Missing result of " + name);
        }
        return result;
    }
}
