/*
 * Holds one required Boolean flag about notification on grade changes and moves it through Thrift
 * encoding and Android Parcels. The nested adapter writes the flag as BOOL field 1 and reads it
 * back into a Builder, whose build rejects a missing flag. The Parcel path writes and reads the
 * boxed value directly without going through the Builder.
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
 * Settings of a user.
 */
public final class IsaSettings implements Struct, Parcelable {
    /**
     * Class loader passed to Parcel.readValue when restoring the boxed flag.
     */
    private static final ClassLoader CLASS_LOADER = IsaSettings.class.getClassLoader();
    public static final Creator<IsaSettings> CREATOR = new Creator<IsaSettings>() {
        @Override
        public IsaSettings createFromParcel(Parcel source) {
            return new IsaSettings(source);
        }

        @Override
        public IsaSettings[] newArray(int size) {
            return new IsaSettings[size];
        }
    };


    public static final Adapter<IsaSettings, Builder> ADAPTER = new IsaSettingsAdapter();

    /**
     * Boxed so that the builder can tell an unset value (null) apart from false; instances built
     * through the builder hold a non-null value.
     */
    public final Boolean notifyOnGradeChange;


    /**
     * Reads back the single value written by writeToParcel.
     */
    private IsaSettings(Parcel in) {

        this.notifyOnGradeChange = (Boolean) in.readValue(CLASS_LOADER);

    }

    private IsaSettings(Builder builder) {
        this.notifyOnGradeChange = builder.notifyOnGradeChange;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(notifyOnGradeChange);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        if (!(o instanceof IsaSettings)) return false;

        IsaSettings other = (IsaSettings) o;
        // The reference check succeeds when both sides hold the same Boolean instance; otherwise
        // equals compares the values.
        return (this.notifyOnGradeChange == other.notifyOnGradeChange || this.notifyOnGradeChange.equals(other.notifyOnGradeChange));
    }

    @Override
    public int hashCode() {
        // XORs the flag's hash into the seed and then multiplies; true and false give different
        // results because Boolean.hashCode differs for them.
        int hashCode = 16777619;
        hashCode ^= this.notifyOnGradeChange.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "IsaSettings{"
            + "notifyOnGradeChange=" + notifyOnGradeChange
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



    private static final class IsaSettingsAdapter implements Adapter<IsaSettings, Builder> {
        @Override
        public void write(Protocol protocol, IsaSettings struct) throws IOException {
            protocol.writeStructBegin("IsaSettings");
            protocol.writeFieldBegin("notifyOnGradeChange", 1, TType.BOOL);
            // Unboxes the flag and writes it unconditionally, because the field is required.
            protocol.writeBool(struct.notifyOnGradeChange);
            protocol.writeFieldEnd();
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public IsaSettings read(Protocol protocol, Builder builder) throws IOException {
            protocol.readStructBegin();
            // Reads fields until STOP; a BOOL under id 1 sets the flag, anything else is skipped,
            // and a repeated id 1 overwrites the earlier value.
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.BOOL) {
                            builder.notifyOnGradeChange(protocol.readBool());
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException if no BOOL field 1 was present, for example when the
            // struct holds nothing but STOP.
            return builder.build();
        }

        @Override
        public IsaSettings read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<IsaSettings> {
        private Boolean notifyOnGradeChange;

        public Builder() {
        }

        public Builder(IsaSettings struct) {
            this.notifyOnGradeChange = struct.notifyOnGradeChange;
        }

        /**
         * Required field 'notifyOnGradeChange'
         */
        public Builder notifyOnGradeChange(Boolean notifyOnGradeChange) {
            // Null is refused here, so the null check in build only fires when this setter was
            // never called or reset ran.
            Objects.requireNonNull(notifyOnGradeChange, "Required field 'notifyOnGradeChange' cannot be null");
            this.notifyOnGradeChange = notifyOnGradeChange;
            return this;
        }

        @Override
        public IsaSettings build() {
            if (this.notifyOnGradeChange == null) {
                throw new IllegalStateException("Required field 'notifyOnGradeChange' is missing");
            }
            return new IsaSettings(this);
        }

        @Override
        public void reset() {
            // Clears the flag so the builder can be reused.
            this.notifyOnGradeChange = null;
        }
    }
}
