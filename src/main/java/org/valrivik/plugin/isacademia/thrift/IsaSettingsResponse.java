/*
 * Pairs a required status code with optional IsaSettings as the reply to a settings request,
 * encoded either with Thrift or as an Android Parcel. The adapter writes the status as I32 field 1
 * and writes settings as STRUCT field 2 only when present, delegating the nested struct to
 * IsaSettings.ADAPTER. Decoding fills a Builder that requires the status but accepts a missing
 * settings field, so a decoded response can carry a status with no settings. The Parcel path
 * writes status and then settings, and the Parcel constructor reads them back in that same order.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.ThriftException;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

/**
 * Response to a settings request.
 */
public final class IsaSettingsResponse implements Struct, Parcelable {
    /**
     * Class loader passed to readValue so the enum and the nested IsaSettings can be resolved.
     */
    private static final ClassLoader CLASS_LOADER = IsaSettingsResponse.class.getClassLoader();
    public static final Creator<IsaSettingsResponse> CREATOR = new Creator<IsaSettingsResponse>() {
        @Override
        public IsaSettingsResponse createFromParcel(Parcel source) {
            return new IsaSettingsResponse(source);
        }

        @Override
        public IsaSettingsResponse[] newArray(int size) {
            return new IsaSettingsResponse[size];
        }
    };


    /**
     * Shared adapter used by write and by callers that decode responses from a Protocol.
     */
    public static final Adapter<IsaSettingsResponse, Builder> ADAPTER = new IsaSettingsResponseAdapter();

    public final IsaStatusCode status;

    /**
     * Optional: null when field 2 was absent on the wire or never set on the builder.
     */
    public final IsaSettings settings;


    private IsaSettingsResponse(Parcel in) {

        // Reads in the same order writeToParcel wrote, status first and then settings.
        this.status = (IsaStatusCode) in.readValue(CLASS_LOADER);
        this.settings = (IsaSettings) in.readValue(CLASS_LOADER);

    }

    private IsaSettingsResponse(Builder builder) {
        this.status = builder.status;
        this.settings = builder.settings;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(settings);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        if (!(o instanceof IsaSettingsResponse)) return false;

        IsaSettingsResponse other = (IsaSettingsResponse) o;
        // settings is compared null-safely, so two responses with equal status and no settings are
        // equal.
        return (this.status == other.status || this.status.equals(other.status))
            && (this.settings == other.settings || (this.settings != null && this.settings.equals(other.settings)));
    }

    @Override
    public int hashCode() {
        int hashCode = 16777619;
        hashCode ^= this.status.hashCode();
        hashCode *= 0x811c9dc5;
        // A null settings contributes 0 before the final multiplication, so it still changes the
        // hash compared with skipping the step.
        hashCode ^= (this.settings == null) ? 0 : this.settings.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "IsaSettingsResponse{"
            + "status=" + status
            + ", settings=" + settings
            + "}";
    }

    @Override
    public void write(Protocol protocol) throws IOException {
        ADAPTER.write(protocol, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final class IsaSettingsResponseAdapter implements Adapter<IsaSettingsResponse, Builder> {
        @Override
        public void write(Protocol protocol, IsaSettingsResponse struct) throws IOException {
            protocol.writeStructBegin("IsaSettingsResponse");
            protocol.writeFieldBegin("status", 1, TType.I32);
            protocol.writeI32(struct.status.value);
            protocol.writeFieldEnd();
            // Omitting field 2 when settings is null lets the reader leave it null instead of
            // decoding an empty struct.
            if (struct.settings != null) {
                protocol.writeFieldBegin("settings", 2, TType.STRUCT);
                IsaSettings.ADAPTER.write(protocol, struct.settings);
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public IsaSettingsResponse read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                // Reads until STOP; fields may arrive in any order, and a repeated id replaces the
                // earlier value.
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            // An unknown integer status aborts the decode with a protocol error
                            // rather than being skipped.
                            IsaStatusCode code = IsaStatusCode.findByValue(value);
                            if (code == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type IsaStatusCode: " + value);
                            }
                            builder.status(code);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.STRUCT) {
                            // The nested read enforces IsaSettings' required flag, so a settings
                            // struct without it fails this whole response.
                            builder.settings(IsaSettings.ADAPTER.read(protocol));
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field ids are skipped so extra fields do not break decoding.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException when no valid status field was read, even if settings
            // was present.
            return builder.build();
        }

        @Override
        public IsaSettingsResponse read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<IsaSettingsResponse> {
        private IsaStatusCode status;

        private IsaSettings settings;

        public Builder() {
        }

        public Builder(IsaSettingsResponse struct) {
            this.status = struct.status;
            this.settings = struct.settings;
        }

        /**
         * Required field 'status'
         */
        public Builder status(IsaStatusCode status) {
            // Null is rejected right away; status can only be null in build if this setter was
            // never called or reset ran.
            Objects.requireNonNull(status, "Required field 'status' cannot be null");
            this.status = status;
            return this;
        }

        /**
         * Optional field 'settings'
         */
        public Builder settings(IsaSettings settings) {
            // Accepts null, which clears any settings set earlier.
            this.settings = settings;
            return this;
        }

        @Override
        public IsaSettingsResponse build() {
            if (this.status == null) {
                throw new IllegalStateException("Required field 'status' is missing");
            }
            return new IsaSettingsResponse(this);
        }

        @Override
        public void reset() {
            // Clears both fields so the builder can be reused.
            this.status = null;
            this.settings = null;
        }
    }
}
