/*
 * Wraps a single required IsaSettings value as a client request and serialises it either with
 * Thrift or as an Android Parcel. The adapter writes the nested settings as STRUCT field 1 by
 * delegating to IsaSettings.ADAPTER, and reading reverses this through a Builder that refuses to
 * build without settings. The nested decode also runs IsaSettings' own builder checks, so a
 * settings struct missing its flag makes the whole request fail to decode.
 */
package org.valrivik.plugin.isacademia.thrift;

import android.os.Parcel;
import android.os.Parcelable;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.Struct;
import com.microsoft.thrifty.StructBuilder;
import com.microsoft.thrifty.TType;
import com.microsoft.thrifty.protocol.FieldMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.Objects;

/**
 * Client request carrying user settings.
 */
public final class IsaSettingsRequest implements Struct, Parcelable {
    /**
     * Class loader passed to readValue so the nested IsaSettings Parcelable can be found and
     * recreated.
     */
    private static final ClassLoader CLASS_LOADER = IsaSettingsRequest.class.getClassLoader();
    public static final Creator<IsaSettingsRequest> CREATOR = new Creator<IsaSettingsRequest>() {
        @Override
        public IsaSettingsRequest createFromParcel(Parcel source) {
            return new IsaSettingsRequest(source);
        }

        @Override
        public IsaSettingsRequest[] newArray(int size) {
            return new IsaSettingsRequest[size];
        }
    };


    public static final Adapter<IsaSettingsRequest, Builder> ADAPTER = new IsaSettingsRequestAdapter();

    /**
     * Holds a non-null value when the instance was created through the Builder.
     */
    public final IsaSettings settings;


    private IsaSettingsRequest(Parcel in) {

        // readValue rebuilds the nested IsaSettings that writeValue stored in writeToParcel,
        // locating its CREATOR through CLASS_LOADER.
        this.settings = (IsaSettings) in.readValue(CLASS_LOADER);

    }

    private IsaSettingsRequest(Builder builder) {
        this.settings = builder.settings;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(settings);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        if (!(o instanceof IsaSettingsRequest)) return false;

        IsaSettingsRequest other = (IsaSettingsRequest) o;
        // Delegates to IsaSettings.equals, so two requests are equal when their settings carry the
        // same flag.
        return (this.settings == other.settings || this.settings.equals(other.settings));
    }

    @Override
    public int hashCode() {
        // Same mixing scheme as the nested struct: XOR the settings hash into the seed, then
        // multiply.
        int hashCode = 16777619;
        hashCode ^= this.settings.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "IsaSettingsRequest{"
            + "settings=" + settings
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



    private static final class IsaSettingsRequestAdapter implements Adapter<IsaSettingsRequest, Builder> {
        @Override
        public void write(Protocol protocol, IsaSettingsRequest struct) throws IOException {
            protocol.writeStructBegin("IsaSettingsRequest");
            protocol.writeFieldBegin("settings", 1, TType.STRUCT);
            // Field 1 is written every time, since settings is required; the nested adapter emits
            // its own struct begin, field, STOP and end markers inside this field.
            IsaSettings.ADAPTER.write(protocol, struct.settings);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public IsaSettingsRequest read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.STRUCT) {
                            // The nested read builds and checks an IsaSettings before it is stored
                            // here; any exception it throws propagates out of this read.
                            builder.settings(IsaSettings.ADAPTER.read(protocol));
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field ids are skipped, so extra fields do not break decoding.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException if no STRUCT field 1 was decoded.
            return builder.build();
        }

        @Override
        public IsaSettingsRequest read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<IsaSettingsRequest> {
        private IsaSettings settings;

        public Builder() {
        }

        public Builder(IsaSettingsRequest struct) {
            // Copies the reference; because IsaSettings has only a final field, the new builder
            // starts from the same value.
            this.settings = struct.settings;
        }

        /**
         * Required field 'settings'
         */
        public Builder settings(IsaSettings settings) {
            // Null is rejected right away, so build's check only catches a setter that was never
            // called or a reset.
            Objects.requireNonNull(settings, "Required field 'settings' cannot be null");
            this.settings = settings;
            return this;
        }

        @Override
        public IsaSettingsRequest build() {
            if (this.settings == null) {
                throw new IllegalStateException("Required field 'settings' is missing");
            }
            return new IsaSettingsRequest(this);
        }

        @Override
        public void reset() {
            // Clears the settings so the builder can be reused.
            this.settings = null;
        }
    }
}
