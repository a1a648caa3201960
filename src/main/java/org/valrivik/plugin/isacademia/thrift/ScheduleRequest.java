/*
 * Carries one required 64-bit weekStart value and moves it between three forms: Thrift wire bytes
 * through the nested adapter, Android Parcels through CREATOR and writeToParcel, and new instances
 * through the Builder. Every Thrift read ends in Builder.build, so an incoming struct without a
 * usable field 1 fails with IllegalStateException instead of producing an instance. write hands
 * off to the shared static ADAPTER, which emits field id 1 as I64 followed by a STOP marker.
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

@SuppressWarnings("all")
public final class ScheduleRequest implements Struct, Parcelable {
  /**
   * Passed to Parcel.readValue so the boxed value can be resolved when the instance is
   * unparcelled.
   */
  private static final ClassLoader CLASS_LOADER = ScheduleRequest.class.getClassLoader();

  public final Long weekStart;

  /**
   * Only reached through Builder.build, which has already rejected a null weekStart.
   */
  private ScheduleRequest(Builder builder) {
    this.weekStart = builder.weekStart;
  }

  public static final Parcelable.Creator<ScheduleRequest> CREATOR = new Parcelable.Creator<ScheduleRequest>() {
    @Override
    public ScheduleRequest createFromParcel(Parcel source) {
      return new ScheduleRequest(source);
    }

    @Override
    public ScheduleRequest[] newArray(int size) {
      return new ScheduleRequest[size];
    }
  };

  private ScheduleRequest(Parcel in) {
    // Reads back the single value writeToParcel wrote, so a new field needs a read here in the
    // same position as its write there.
    this.weekStart = (Long) in.readValue(CLASS_LOADER);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.weekStart);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof ScheduleRequest)) return false;

    ScheduleRequest that = (ScheduleRequest) other;
    return (this.weekStart == that.weekStart || this.weekStart.equals(that.weekStart));
  }

  @Override
  public int hashCode() {
    // The field's hash is XORed into a fixed seed and the result multiplied; int overflow simply
    // wraps, so any Long value works.
    int code = 16777619;
    code ^= this.weekStart.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("ScheduleRequest{");
    builder.append("weekStart=").append(weekStart);
    return builder.append("}").toString();
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  public static final Adapter<ScheduleRequest, Builder> ADAPTER = new ScheduleRequestAdapter();

  public static final class Builder implements StructBuilder<ScheduleRequest> {
    private Long weekStart;

    public Builder() {
    }

    public Builder(ScheduleRequest struct) {
      this.weekStart = struct.weekStart;
    }

    public Builder weekStart(Long weekStart) {
      // Null is rejected at the setter as well as in build, so a value decoded from the wire can
      // never be null here.
      Objects.requireNonNull(weekStart, "Required field 'weekStart' cannot be null");
      this.weekStart = weekStart;
      return this;
    }

    @Override
    public ScheduleRequest build() {
      if (this.weekStart == null) {
        throw new IllegalStateException("Required field 'weekStart' is missing");
      }
      return new ScheduleRequest(this);
    }

    @Override
    public void reset() {
      this.weekStart = null;
    }
  }

  private static final class ScheduleRequestAdapter implements Adapter<ScheduleRequest, Builder> {
    @Override
    public void write(Protocol protocol, ScheduleRequest struct) throws IOException {
      protocol.writeStructBegin("ScheduleRequest");
      // Readers match on the field id, not the name.
      protocol.writeFieldBegin("weekStart", 1, TType.I64);
      protocol.writeI64(struct.weekStart);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public ScheduleRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Loops until the STOP marker, so fields may arrive in any order, and a repeated field id
      // overwrites the earlier value in the builder.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            // A field 1 of the wrong type, say STRING, is skipped and leaves weekStart unset, so
            // build below throws.
            if (field.typeId == TType.I64) {
              builder.weekStart(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            // Unknown ids, for example a field 2, are skipped whole so the next readFieldBegin
            // starts on a field boundary.
            ProtocolUtil.skip(protocol, field.typeId);
            break;
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      return builder.build();
    }

    @Override
    public ScheduleRequest read(Protocol protocol) throws IOException {
      // Each call gets a fresh Builder; a builder passed to the two-argument form is not reset, so
      // it keeps its earlier value if the input lacks field 1.
      return read(protocol, new Builder());
    }
  }
}
