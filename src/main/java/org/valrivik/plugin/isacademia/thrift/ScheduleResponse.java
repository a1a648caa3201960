/*
 * Models a reply holding a required IsaStatusCode and an optional list of StudyDay structs, and
 * moves it between Thrift wire form, Android Parcels and the Builder. The adapter encodes the
 * status as field 1 and, only when the list is present, the days as field 2, handing each element
 * to StudyDay.ADAPTER so nested structs are written and read by their own adapters. A read
 * collects fields into a Builder until STOP and finishes with build, which throws if no valid
 * status arrived.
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
 * Holds a required statusCode and an optional days list. days is the only field that may be
 * null on a built instance.
 */
@SuppressWarnings("all")
public final class ScheduleResponse implements Struct, Parcelable {
  private static final ClassLoader CLASS_LOADER = ScheduleResponse.class.getClassLoader();

  public final IsaStatusCode statusCode;

  public final List<StudyDay> days;

  private ScheduleResponse(Builder builder) {
    this.statusCode = builder.statusCode;
    // The builder's list is wrapped in a read-only view rather than copied, so a list passed to
    // days() must not be changed after build; null stays null to mark an absent field.
    this.days = builder.days == null ? null : Collections.unmodifiableList(builder.days);
  }

  public static final Parcelable.Creator<ScheduleResponse> CREATOR = new Parcelable.Creator<ScheduleResponse>() {
    @Override
    public ScheduleResponse createFromParcel(Parcel source) {
      return new ScheduleResponse(source);
    }

    @Override
    public ScheduleResponse[] newArray(int size) {
      return new ScheduleResponse[size];
    }
  };

  private ScheduleResponse(Parcel in) {
    // Same order as writeToParcel: status first, then days.
    this.statusCode = (IsaStatusCode) in.readValue(CLASS_LOADER);
    this.days = (List<StudyDay>) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.statusCode);
    dest.writeValue(this.days);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof ScheduleResponse)) return false;

    ScheduleResponse that = (ScheduleResponse) other;
    // days matches when both are null (the == test) or when the lists are equal element by
    // element; a null list on this side against a non-null one gives false.
    return (this.statusCode == that.statusCode || this.statusCode.equals(that.statusCode))
        && (this.days == that.days || (this.days != null && this.days.equals(that.days)));
  }

  @Override
  public int hashCode() {
    int code = 16777619;
    code ^= this.statusCode.hashCode();
    code *= 0x811c9dc5;
    // An absent list adds 0 while an empty one adds List.hashCode of an empty list, which is 1, so
    // the two cases hash apart as equals keeps them apart.
    code ^= (this.days == null ? 0 : this.days.hashCode());
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("ScheduleResponse{");
    builder.append("statusCode=").append(statusCode);
    builder.append(", days=").append(days);
    return builder.append("}").toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final Adapter<ScheduleResponse, Builder> ADAPTER = new ScheduleResponseAdapter();

  public static final class Builder implements StructBuilder<ScheduleResponse> {
    private IsaStatusCode statusCode;

    private List<StudyDay> days;

    public Builder() {
    }

    public Builder(ScheduleResponse struct) {
      this.statusCode = struct.statusCode;
      // Takes the struct's read-only list by reference; build wraps that view once more.
      this.days = struct.days;
    }

    public Builder statusCode(IsaStatusCode statusCode) {
      Objects.requireNonNull(statusCode, "Required field 'statusCode' cannot be null");
      this.statusCode = statusCode;
      return this;
    }

    public Builder days(List<StudyDay> days) {
      // No null check here, since null is how an absent days field is expressed.
      this.days = days;
      return this;
    }

    @Override
    public ScheduleResponse build() {
      if (this.statusCode == null) {
        throw new IllegalStateException("Required field 'statusCode' is missing");
      }
      return new ScheduleResponse(this);
    }

    @Override
    public void reset() {
      this.statusCode = null;
      this.days = null;
    }
  }

  private static final class ScheduleResponseAdapter implements Adapter<ScheduleResponse, Builder> {
    @Override
    public void write(Protocol protocol, ScheduleResponse struct) throws IOException {
      protocol.writeStructBegin("ScheduleResponse");
      // The enum is sent as its I32 value, not its name.
      protocol.writeFieldBegin("statusCode", 1, TType.I32);
      protocol.writeI32(struct.statusCode.value);
      protocol.writeFieldEnd();
      // A null list goes out by leaving field 2 out entirely; the reader then never calls days()
      // and the result keeps days null.
      if (struct.days != null) {
        protocol.writeFieldBegin("days", 2, TType.LIST);
        // Each StudyDay writes its own field block, ended by its own STOP.
        protocol.writeListBegin(TType.STRUCT, struct.days.size());
        for (StudyDay element : struct.days) {
          StudyDay.ADAPTER.write(protocol, element);
        }
        protocol.writeListEnd();
        protocol.writeFieldEnd();
      }
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ScheduleResponse read(Protocol protocol, Builder builder) throws IOException {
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
              // A number with no matching constant aborts the read as a protocol error, unlike an
              // unknown field id, which is skipped.
              IsaStatusCode code = IsaStatusCode.findByValue(value);
              if (code == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type IsaStatusCode: " + value);
              }
              builder.statusCode(code);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.LIST) {
              ListMetadata metadata = protocol.readListBegin();
              // Sized from the header; a count of 0 gives an empty, non-null list, which stays
              // distinct from the field being absent.
              List<StudyDay> list = new ArrayList<>(metadata.size);
              for (int i = 0; i < metadata.size; i++) {
                // Each element is parsed and built by StudyDay's own adapter, so one day lacking a
                // required field makes the whole response fail.
                StudyDay day = StudyDay.ADAPTER.read(protocol);
                list.add(day);
              }
              protocol.readListEnd();
              builder.days(list);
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
      return builder.build();
    }

    @Override
    public ScheduleResponse read(Protocol protocol) throws IOException {
      return read(protocol, new Builder());
    }
  }
}
