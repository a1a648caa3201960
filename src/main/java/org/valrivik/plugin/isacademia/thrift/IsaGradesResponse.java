/*
 * Carries a required status code plus optional per-semester grades, and converts it to and from
 * two forms: Thrift encoding through the nested adapter, and an Android Parcel. Decoding fills a
 * Builder, whose build refuses to create an instance without a status code. Encoding writes the
 * status as I32 field 1 and, only when present, the semesters as a list of structs in field 2,
 * handing each element to SemesterGrades.ADAPTER. The Parcel path bypasses the Builder and writes
 * both fields in a fixed order that the Parcel constructor reads back in the same order.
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
import com.microsoft.thrifty.protocol.ListMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.util.ProtocolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Response holding the grades, grouped by semester (see SemesterGrades).
 */
public final class IsaGradesResponse implements Struct, Parcelable {
    /**
     * Class loader passed to Parcel.readValue so the enum and list elements written by writeValue
     * can be resolved when unparcelling.
     */
    private static final ClassLoader CLASS_LOADER = IsaGradesResponse.class.getClassLoader();
    /**
     * Required by the Android Parcelable contract; createFromParcel delegates to the private
     * Parcel constructor.
     */
    public static final Creator<IsaGradesResponse> CREATOR = new Creator<IsaGradesResponse>() {
        @Override
        public IsaGradesResponse createFromParcel(Parcel source) {
            return new IsaGradesResponse(source);
        }

        @Override
        public IsaGradesResponse[] newArray(int size) {
            return new IsaGradesResponse[size];
        }
    };


    /**
     * Shared adapter with no per-call state, used by write and by callers that decode instances
     * from a Protocol.
     */
    public static final Adapter<IsaGradesResponse, Builder> ADAPTER = new IsaGradesResponseAdapter();

    /**
     * Response state.
     */
    public final IsaStatusCode statusCode;

    /**
     * List of grades per semester.
     */
    public final List<SemesterGrades> semesters;


    /**
     * Reads statusCode and then semesters, matching the order writeToParcel wrote them; swapping
     * the two reads would cast the wrong value.
     */
    private IsaGradesResponse(Parcel in) {

        this.statusCode = (IsaStatusCode) in.readValue(CLASS_LOADER);
        this.semesters = (List<SemesterGrades>) in.readValue(CLASS_LOADER);

    }

    private IsaGradesResponse(Builder builder) {
        this.statusCode = builder.statusCode;
        // The list is wrapped, not copied, so the read-only view still reflects later changes to
        // the list given to the builder. A null list stays null, which keeps an absent field
        // distinct from an empty one.
        this.semesters = builder.semesters == null ? null : Collections.unmodifiableList(builder.semesters);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(statusCode);
        dest.writeValue(semesters);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        if (!(o instanceof IsaGradesResponse)) return false;

        IsaGradesResponse other = (IsaGradesResponse) o;
        // The identity check lets two identical references match, including two nulls; semesters
        // is compared element by element through List.equals.
        return (this.statusCode == other.statusCode || this.statusCode.equals(other.statusCode))
            && (this.semesters == other.semesters || (this.semesters != null && this.semesters.equals(other.semesters)));
    }

    @Override
    public int hashCode() {
        // The seed is mixed with each field's hash by XOR and then multiplication, so field order
        // affects the result; a null semesters list contributes 0 before its multiplication.
        int hashCode = 16777619;
        hashCode ^= this.statusCode.hashCode();
        hashCode *= 0x811c9dc5;
        hashCode ^= (this.semesters == null) ? 0 : this.semesters.hashCode();
        hashCode *= 0x811c9dc5;
        return hashCode;
    }

    @Override
    public String toString() {
        return "IsaGradesResponse{"
            + "statusCode=" + statusCode
            + ", semesters=" + semesters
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

    private static final class IsaGradesResponseAdapter implements Adapter<IsaGradesResponse, Builder> {
        @Override
        public void write(Protocol protocol, IsaGradesResponse struct) throws IOException {
            protocol.writeStructBegin("IsaGradesResponse");
            protocol.writeFieldBegin("statusCode", 1, TType.I32);
            protocol.writeI32(struct.statusCode.value);
            protocol.writeFieldEnd();
            // An absent list writes nothing for field 2, while an empty list writes a list header
            // of size 0. On reading, the first leaves semesters null and the second yields an
            // empty list.
            if (struct.semesters != null) {
                protocol.writeFieldBegin("semesters", 2, TType.LIST);
                protocol.writeListBegin(TType.STRUCT, struct.semesters.size());
                for (SemesterGrades grades : struct.semesters) {
                    SemesterGrades.ADAPTER.write(protocol, grades);
                }
                protocol.writeListEnd();
                protocol.writeFieldEnd();
            }
            protocol.writeFieldStop();
            protocol.writeStructEnd();
        }

        @Override
        public IsaGradesResponse read(Protocol protocol, Builder builder) throws IOException {
            // Fields may arrive in any order and are read until the STOP marker; a field id seen
            // twice overwrites the earlier value in the builder.
            protocol.readStructBegin();
            while (true) {
                FieldMetadata field = protocol.readFieldBegin();
                if (field.typeId == TType.STOP) {
                    break;
                }
                switch (field.fieldId) {
                    case 1:
                        if (field.typeId == TType.I32) {
                            int value = protocol.readI32();
                            // An integer with no matching IsaStatusCode aborts the whole decode
                            // rather than being skipped.
                            IsaStatusCode code = IsaStatusCode.findByValue(value);
                            if (code == null) {
                                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type IsaStatusCode: " + value);
                            }
                            builder.statusCode(code);
                        } else {
                            // A wrong wire type under a known id is skipped like an unknown field,
                            // leaving statusCode unset, so build fails unless a valid field 1
                            // follows.
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    case 2:
                        if (field.typeId == TType.LIST) {
                            ListMetadata listMetadata = protocol.readListBegin();
                            // Presized from the header count, and each element is decoded in turn
                            // by SemesterGrades.ADAPTER; for example, a size of 3 makes exactly
                            // three nested reads before readListEnd.
                            List<SemesterGrades> list = new ArrayList<>(listMetadata.size);
                            for (int i = 0; i < listMetadata.size; i++) {
                                list.add(SemesterGrades.ADAPTER.read(protocol));
                            }
                            protocol.readListEnd();
                            builder.semesters(list);
                        } else {
                            ProtocolUtil.skip(protocol, field.typeId);
                        }
                        break;
                    default:
                        // Unknown field ids are skipped, so payloads that carry extra fields still
                        // decode.
                        ProtocolUtil.skip(protocol, field.typeId);
                        break;
                }
                protocol.readFieldEnd();
            }
            protocol.readStructEnd();
            // Throws IllegalStateException when no valid statusCode field was read.
            return builder.build();
        }

        @Override
        public IsaGradesResponse read(Protocol protocol) throws IOException {
            return read(protocol, new Builder());
        }
    }

    public static final class Builder implements StructBuilder<IsaGradesResponse> {
        private IsaStatusCode statusCode;

        private List<SemesterGrades> semesters;

        public Builder() {
        }

        public Builder(IsaGradesResponse struct) {
            this.statusCode = struct.statusCode;
            // Shares the struct's list reference rather than copying it.
            this.semesters = struct.semesters;
        }

        /**
         * Required field 'statusCode'
         * Response state.
         */
        public Builder statusCode(IsaStatusCode statusCode) {
            // Null is rejected right away, so statusCode can only be null here if this setter was
            // never called or reset ran.
            Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
            this.statusCode = statusCode;
            return this;
        }

        /**
         * Optional field 'semesters'
         * List of grades per semester.
         */
        public Builder semesters(List<SemesterGrades> semesters) {
            this.semesters = semesters;
            return this;
        }

        @Override
        public IsaGradesResponse build() {
            if (this.statusCode == null) {
                throw new IllegalStateException("Required field 'statusCode' is missing");
            }
            return new IsaGradesResponse(this);
        }

        @Override
        public void reset() {
            this.statusCode = null;
            this.semesters = null;
        }
    }
}
