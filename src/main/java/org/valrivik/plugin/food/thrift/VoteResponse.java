/*
 * Carries the outcome of a vote as a single required SubmitStatus enum and moves it across Thrift
 * protocols and Android parcels. The Builder rejects a null status in its setter and checks it
 * again in build(); the nested adapter writes the enum's int value as field 1 and on read maps it
 * back through SubmitStatus.findByValue before building, and CREATOR rebuilds an instance from a
 * parcel.
 */
package org.valrivik.plugin.food.thrift;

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
 * Response class for votes
 */
public final class VoteResponse implements Struct, Parcelable {
  public static final Parcelable.Creator<VoteResponse> CREATOR = new Parcelable.Creator<VoteResponse>() {
    @Override
    public VoteResponse createFromParcel(Parcel parcel) {
      return new VoteResponse(parcel);
    }

    @Override
    public VoteResponse[] newArray(int size) {
      return new VoteResponse[size];
    }
  };

  /**
   * Class loader handed to Parcel.readValue so the enum value can be resolved when a parcel is
   * read back.
   */
  private static final ClassLoader CL = VoteResponse.class.getClassLoader();

  public final SubmitStatus submitStatus;

  /**
   * Reads the one value written by writeToParcel; the cast expects the parcel to hold a
   * SubmitStatus there.
   */
  private VoteResponse(Parcel in) {
    this.submitStatus = (SubmitStatus) in.readValue(CL);
  }

  private VoteResponse(Builder builder) {
    this.submitStatus = builder.submitStatus;
  }

  @Override
  public void write(Protocol protocol) throws IOException {
    ADAPTER.write(protocol, this);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeValue(submitStatus);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;

    if (!(o instanceof VoteResponse)) return false;

    VoteResponse that = (VoteResponse) o;
    // Equal when both hold the same constant; for an enum the reference comparison already decides
    // this.
    return (this.submitStatus == that.submitStatus || this.submitStatus.equals(that.submitStatus));
  }

  @Override
  public int hashCode() {
    // Folds the status hash into a fixed seed by XOR then multiply; the int arithmetic wraps on
    // overflow.
    int code = 16777619;
    code ^= this.submitStatus.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "VoteResponse{"
        + "submitStatus=" + submitStatus
        + "}";
  }

  public static final Adapter<VoteResponse, Builder> ADAPTER = new VoteResponseAdapter();

  public static final class Builder implements StructBuilder<VoteResponse> {
    private SubmitStatus submitStatus;

    public Builder() {
    }

    public Builder(VoteResponse source) {
      this.submitStatus = source.submitStatus;
    }

    /**
     * Null is rejected immediately so the faulty call is reported rather than a later build().
     */
    public Builder submitStatus(SubmitStatus submitStatus) {
      Objects.requireNonNull(submitStatus, "Required field 'submitStatus' cannot be null");
      this.submitStatus = submitStatus;
      return this;
    }

    @Override
    public VoteResponse build() {
      // Checked again because a fresh or reset builder, or one filled from a stream without field
      // 1, still holds null.
      if (submitStatus == null) {
        throw new IllegalStateException("Required field 'submitStatus' is missing");
      }

      return new VoteResponse(this);
    }

    @Override
    public void reset() {
      this.submitStatus = null;
    }
  }

  private static final class VoteResponseAdapter implements Adapter<VoteResponse, Builder> {
    @Override
    public void write(Protocol protocol, VoteResponse struct) throws IOException {
      // Writes the status as an I32 of the enum's value under id 1, then the stop marker the
      // reader waits for.
      protocol.writeStructBegin("VoteResponse");
      protocol.writeFieldBegin("submitStatus", 1, TType.I32);
      protocol.writeI32(struct.submitStatus.value);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public VoteResponse read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Reads fields until stop and skips every other id; a field 1 with a non-I32 type is skipped
      // too, so build() then fails for a missing status, while an int with no SubmitStatus
      // constant fails at once with a protocol error.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I32) {
              int value = protocol.readI32();
              SubmitStatus enumValue = SubmitStatus.findByValue(value);
              if (enumValue == null) {
                throw new ThriftException(ThriftException.Kind.PROTOCOL_ERROR, "Unexpected value for enum-type SubmitStatus: " + value);
              }
              builder.submitStatus(enumValue);
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          default:
            ProtocolUtil.skip(protocol, field.typeId);
        }
        protocol.readFieldEnd();
      }
      protocol.readStructEnd();
      // The builder is not reset first, so a reused one keeps its earlier status if the stream
      // carries none.
      return builder.build();
    }

    @Override
    public VoteResponse read(Protocol protocol) throws IOException {
      // A fresh builder per call keeps one read from inheriting another's status.
      return read(protocol, new Builder());
    }
  }
}
