/*
 * Carries a vote giving a rating to one meal, with both a long meal id and a double rating
 * required, and moves it across Thrift protocols and Android parcels. The Builder rejects null in
 * its setters and checks both fields again in build(); the nested adapter writes them as fields 1
 * and 2 and reads them back into a Builder, and CREATOR rebuilds an instance from a parcel in the
 * order writeToParcel used.
 */
package org.valrivik.plugin.food.thrift;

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
 * Class for the voting request
 * <p/>
 * MealId: the Id of the meal that we wish to vote on
 * <p/>
 * Rating: the rating that we wish to give to said meal
 */
public final class VoteRequest implements Struct, Parcelable {
  public static final Parcelable.Creator<VoteRequest> CREATOR = new Parcelable.Creator<VoteRequest>() {
    @Override
    public VoteRequest createFromParcel(Parcel parcel) {
      return new VoteRequest(parcel);
    }

    @Override
    public VoteRequest[] newArray(int size) {
      return new VoteRequest[size];
    }
  };

  /**
   * Class loader passed to Parcel.readValue when the boxed fields are read back from a parcel.
   */
  private static final ClassLoader CL = VoteRequest.class.getClassLoader();

  public final Long mealId;

  public final Double rating;

  /**
   * Reads mealId then rating, matching the order writeToParcel writes them; swapping one side
   * alone would fail the casts.
   */
  private VoteRequest(Parcel in) {
    this.mealId = (Long) in.readValue(CL);
    this.rating = (Double) in.readValue(CL);
  }

  private VoteRequest(Builder builder) {
    this.mealId = builder.mealId;
    this.rating = builder.rating;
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
    parcel.writeValue(mealId);
    parcel.writeValue(rating);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;

    if (!(o instanceof VoteRequest)) return false;

    VoteRequest that = (VoteRequest) o;
    // Boxed values are compared with equals when the references differ; Double.equals compares bit
    // patterns, so a NaN rating equals another NaN while 0.0 and -0.0 differ, which agrees with
    // Double.hashCode.
    return (this.mealId == that.mealId || this.mealId.equals(that.mealId))
        && (this.rating == that.rating || this.rating.equals(that.rating));
  }

  @Override
  public int hashCode() {
    // Mixes the two field hashes by XOR then multiply in field order; the int arithmetic wraps on
    // overflow.
    int code = 16777619;
    code ^= this.mealId.hashCode();
    code *= 0x811c9dc5;
    code ^= this.rating.hashCode();
    code *= 0x811c9dc5;
    return code;
  }

  @Override
  public String toString() {
    return "VoteRequest{"
        + "mealId=" + mealId + ", "
        + "rating=" + rating
        + "}";
  }

  public static final Adapter<VoteRequest, Builder> ADAPTER = new VoteRequestAdapter();

  public static final class Builder implements StructBuilder<VoteRequest> {
    private Long mealId;

    private Double rating;

    public Builder() {
    }

    public Builder(VoteRequest source) {
      this.mealId = source.mealId;
      this.rating = source.rating;
    }

    /**
     * Null is rejected here so a missing value is reported at the call that set it rather than
     * only at build().
     */
    public Builder mealId(Long mealId) {
      Objects.requireNonNull(mealId, "Required field 'mealId' cannot be null");
      this.mealId = mealId;
      return this;
    }

    public Builder rating(Double rating) {
      Objects.requireNonNull(rating, "Required field 'rating' cannot be null");
      this.rating = rating;
      return this;
    }

    @Override
    public VoteRequest build() {
      // Checked again because a fresh or reset builder, or one filled from a stream missing field
      // 1 or 2, still holds null.
      if (mealId == null) {
        throw new IllegalStateException("Required field 'mealId' is missing");
      }

      if (rating == null) {
        throw new IllegalStateException("Required field 'rating' is missing");
      }

      return new VoteRequest(this);
    }

    @Override
    public void reset() {
      this.mealId = null;
      this.rating = null;
    }
  }

  private static final class VoteRequestAdapter implements Adapter<VoteRequest, Builder> {
    @Override
    public void write(Protocol protocol, VoteRequest struct) throws IOException {
      // Writes field 1 as I64 and field 2 as DOUBLE, unboxing both, then the stop marker; for
      // example mealId 42 and rating 4.5 go out as I64 42 then DOUBLE 4.5.
      protocol.writeStructBegin("VoteRequest");
      protocol.writeFieldBegin("mealId", 1, TType.I64);
      protocol.writeI64(struct.mealId);
      protocol.writeFieldEnd();
      protocol.writeFieldBegin("rating", 2, TType.DOUBLE);
      protocol.writeDouble(struct.rating);
      protocol.writeFieldEnd();
      protocol.writeFieldStop();
      protocol.writeStructEnd();
    }

    @Override
    public VoteRequest read(Protocol protocol, Builder builder) throws IOException {
      protocol.readStructBegin();
      // Unknown ids and fields with an unexpected wire type are skipped; a repeated id overwrites
      // the earlier value in the builder, and a required field that never arrives makes build()
      // throw after the loop.
      while (true) {
        FieldMetadata field = protocol.readFieldBegin();
        if (field.typeId == TType.STOP) {
          break;
        }
        switch (field.fieldId) {
          case 1:
            if (field.typeId == TType.I64) {
              builder.mealId(protocol.readI64());
            } else {
              ProtocolUtil.skip(protocol, field.typeId);
            }
            break;
          case 2:
            if (field.typeId == TType.DOUBLE) {
              builder.rating(protocol.readDouble());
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
      // The builder is not reset here, so a reused builder keeps any value the stream does not
      // replace.
      return builder.build();
    }

    @Override
    public VoteRequest read(Protocol protocol) throws IOException {
      // Uses a fresh builder so nothing from an earlier read carries over.
      return read(protocol, new Builder());
    }
  }
}
